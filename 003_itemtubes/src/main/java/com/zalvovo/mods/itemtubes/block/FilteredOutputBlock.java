/*
 * Tube block that also faces one way and owns a FilteredOutputBlockEntity: it adds FACING to the
 * tube flags and opens the block entity's menu when a server player uses it. Placement takes the
 * tube flags from AbstractTubeBlock and then sets FACING opposite to the direction read from the
 * placement context; FilteredOutputBlockEntity.getTargetHandler looks one block along FACING for
 * its target inventory.
 */
package com.zalvovo.mods.itemtubes.block;

import com.zalvovo.mods.itemtubes.blockentity.FilteredOutputBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public final class FilteredOutputBlock extends AbstractTubeBlock implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public FilteredOutputBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default FACING is NORTH; the tube flags stay false from the parent constructor.
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    /**
     * A null state from the parent is passed through unchanged instead of having FACING set on it.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = super.m_5573_(context);
        return state == null ? null : state.m_61124_(FACING, context.m_43719_().m_122424_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FilteredOutputBlockEntity(pos, state);
    }

    /**
     * Opens the menu only on the server and only when the block entity at pos is a
     * FilteredOutputBlockEntity; the returned result depends on the side alone, not on whether a
     * screen was opened.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof FilteredOutputBlockEntity output) {
            NetworkHooks.openScreen(serverPlayer, output, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Keeps the six tube flags from the parent and adds FACING.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(FACING);
    }
}
