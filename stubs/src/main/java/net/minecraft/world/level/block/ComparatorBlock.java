// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** Reads the block it faces (a container's fill level) and sends that power out of its back; no subtract mode. */
public class ComparatorBlock extends BaseEntityBlock {
    /** Host: where the comparator reads from. */
    public static final DirectionProperty FACING = DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    public ComparatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Only facing here; the game's comparator also has mode and powered states.
     */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ComparatorBlockEntity(pos, state);
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        m_6861_(state, level, pos, this, pos, isMoving);
    }

    /**
     * Sets the output at once; the game's comparator schedules a tick, and can also read through a
     * solid block or an item frame.
     */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean isMoving) {
        BlockPos input = pos.m_121945_(state.m_61143_(FACING));
        BlockState read = level.m_8055_(input);
        int signal = read.m_60734_().m_7278_(read) ? read.m_60734_().m_6782_(read, level, input) : 0;
        if (level.m_7702_(pos) instanceof ComparatorBlockEntity comparator) comparator.m_59175_(signal);
    }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.m_61143_(FACING) == direction && level.m_7702_(pos) instanceof ComparatorBlockEntity comparator ? comparator.m_59182_() : 0;
    }
}
