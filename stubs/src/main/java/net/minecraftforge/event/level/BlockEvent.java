// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final BlockPos pos;

    public BlockEvent(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** An entity placed a block (already in the level); cancelling it makes the placer put the old block back. */
    public static class EntityPlaceEvent extends BlockEvent {
        public EntityPlaceEvent(BlockSnapshot snapshot, Entity entity) {
            super(snapshot.getPos());
        }
    }
}
