// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Posts the place event for a block just placed; true when a handler cancelled it. */
    public static boolean onBlockPlace(net.minecraft.world.entity.Entity entity, net.minecraftforge.common.util.BlockSnapshot snapshot,
                                       net.minecraft.core.Direction direction) {
        return MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.EntityPlaceEvent(snapshot, entity));
    }

    /** The speed after the break-speed handlers; -1 when one of them stops the breaking. */
    public static float getBreakSpeed(Player player, BlockState state, float original, BlockPos pos) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, original);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }
}
