/*
 * Tube block that owns a TubeIntakeBlockEntity and drives its transfers: scheduled block ticks on
 * this block call runScheduledTransfer, which the block entity requests through
 * scheduleTransferTick. When the block is replaced by a different block, buffered items are
 * dropped before the parent removal logic runs.
 */
package com.zalvovo.mods.itemtubes.block;

import com.zalvovo.mods.itemtubes.blockentity.TubeIntakeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class TubeIntakeBlock extends AbstractTubeBlock implements EntityBlock {
    public TubeIntakeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TubeIntakeBlockEntity(pos, state);
    }

    /**
     * Does nothing when no TubeIntakeBlockEntity is found at pos.
     */
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.m_7702_(pos) instanceof TubeIntakeBlockEntity intake) {
            intake.runScheduledTransfer();
        }
    }

    /**
     * The lookup and drop happen before calling super, so they do not depend on what the parent
     * removal does to the block entity; same-block state changes keep the buffer.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof TubeIntakeBlockEntity intake) {
            intake.dropBufferedItems();
        }
        super.m_6810_(state, level, pos, newState, moving);
    }
}
