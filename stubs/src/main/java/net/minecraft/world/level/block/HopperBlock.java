// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class HopperBlock extends BaseEntityBlock {
    public static final DirectionProperty f_54021_ = DirectionProperty.create("facing", Direction.DOWN, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final BooleanProperty f_54022_ = BooleanProperty.m_61465_("enabled");

    /**
     * No default state is registered here, unlike vanilla, whose default state faces down and is
     * enabled.
     */
    public HopperBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54021_, f_54022_);
    }

    /** Faces into the block that was clicked; clicked from above or below, it faces down. */
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction facing = context.m_43719_().m_122424_();
        // Unlike vanilla, which also sets enabled to true on placement, this stub leaves enabled
        // at whatever the default state holds until onPlace runs checkPoweredState.
        return m_49966_().m_61124_(f_54021_, facing.m_122434_().m_122479_() ? facing : Direction.DOWN);
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new HopperBlockEntity(pos, state);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null : m_152132_(type, BlockEntityType.HOPPER, HopperBlockEntity::m_155573_);
    }

    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof HopperBlockEntity hopper) {
            // Opening the screen awards no inspect-hopper statistic here, unlike vanilla.
            NetworkHooks.openScreen(serverPlayer, hopper, buffer -> {
            });
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!oldState.m_60713_(this)) checkPoweredState(level, pos, state);
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean isMoving) {
        checkPoweredState(level, pos, state);
    }

    /** Redstone power locks the hopper. */
    private void checkPoweredState(Level level, BlockPos pos, BlockState state) {
        boolean enabled = !level.m_276867_(pos);
        if (enabled != state.m_61143_(f_54022_)) level.m_7731_(pos, state.m_61124_(f_54022_, enabled), 2);
    }

    public boolean m_7278_(BlockState state) {
        return true;
    }

    /** 0 when empty, 1 to 15 by how full the slots are. */
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof HopperBlockEntity hopper)) return 0;
        float fill = 0;
        boolean any = false;
        for (int slot = 0; slot < hopper.m_6643_(); slot++) {
            ItemStack stack = hopper.m_8020_(slot);
            if (stack.m_41619_()) continue;
            fill += stack.m_41613_() / (float) Math.min(hopper.m_6893_(), stack.m_41741_());
            any = true;
        }
        return (int) Math.floor(fill / hopper.m_6643_() * 14.0F) + (any ? 1 : 0);
    }
}
