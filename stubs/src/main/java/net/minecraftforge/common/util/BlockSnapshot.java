// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** The block at a position as it was, to put back when a placement is refused. */
public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos.m_7949_();
        this.state = state;
    }

    public static BlockSnapshot create(ResourceKey<Level> dimension, LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(level, pos, level.m_8055_(pos));
    }

    public BlockPos getPos() {
        return pos;
    }

    /** Puts the block back (flags 3 with neighbour updates, else 2); unless forced, only while the same block is there. */
    public boolean restore(boolean force, boolean notifyNeighbors) {
        if (!force && !level.m_8055_(pos).m_60713_(state.m_60734_())) return false;
        level.m_7731_(pos, state, notifyNeighbors ? 3 : 2);
        return true;
    }
}
