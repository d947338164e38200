/*
 * Defines the placeable anchor block, which holds a ChunkAnchorBlockEntity and passes world events
 * on to it. When a player places it, that player is recorded as owner. A right-click on the server
 * opens the anchor's menu, and replacing it with a different block deactivates the anchor. Ticking
 * happens only on the server, where ChunkAnchorBlockEntity.serverTick handles expiry and chunk
 * forcing.
 */
package com.zalvovo.mods.chunkanchor.block;

import com.zalvovo.mods.chunkanchor.blockentity.ChunkAnchorBlockEntity;
import com.zalvovo.mods.chunkanchor.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public final class ChunkAnchorBlock extends BaseEntityBlock {
    /**
     * Shape in sixteenths of a block: a 12 by 12 base five pixels high, topped by an 8 by 8 piece
     * from height 5 to 8, so the block is at most half a block tall.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(m_49796_(2, 0, 2, 14, 5, 14), m_49796_(4, 5, 4, 12, 8, 12));

    public ChunkAnchorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChunkAnchorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker. On the server the helper returns the ticker only when the
        // requested type matches the anchor's registered type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.CHUNK_ANCHOR.get(), ChunkAnchorBlockEntity::serverTick);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only a Player placer becomes owner. Other placements leave the owner unset, so anyone
        // may manage the anchor until activate claims it.
        if (!level.f_46443_ && placer instanceof Player player && level.m_7702_(pos) instanceof ChunkAnchorBlockEntity anchor) {
            anchor.setOwner(player.m_20148_(), player.m_36316_().getName());
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof ChunkAnchorBlockEntity anchor) {
            // The block position goes into the opening packet's extra data for the client-side
            // menu.
            NetworkHooks.openScreen(serverPlayer, anchor, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block itself changes, not just its state, and only on the server. It
        // must come before super, which removes the block entity that onBroken needs.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_ && level.m_7702_(pos) instanceof ChunkAnchorBlockEntity anchor) {
            anchor.onBroken();
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
