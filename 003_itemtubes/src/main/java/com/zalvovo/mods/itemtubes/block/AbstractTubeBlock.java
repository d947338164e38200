/*
 * Base block for tube pieces: it keeps six boolean side flags, sets each from whether
 * TubeNetwork.isNetworkBlock accepts the neighbour on that side, and maps the set of true flags to
 * one of 64 precomputed shapes. Flags are first computed from the BlockPlaceContext for all six
 * sides, then updated one side at a time as the neighbour-change hook is called. When a different
 * block takes the place of a tube, or a tube takes the place of a different block,
 * TubeNetwork.invalidateAround is called on a ServerLevel for that position.
 */
package com.zalvovo.mods.itemtubes.block;

import com.zalvovo.mods.itemtubes.network.TubeNetwork;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Shared visuals, shape, and network invalidation for every item tube block.
 */
public abstract class AbstractTubeBlock extends Block {
    public static final BooleanProperty DOWN = BooleanProperty.m_61465_("down");
    public static final BooleanProperty UP = BooleanProperty.m_61465_("up");
    public static final BooleanProperty NORTH = BooleanProperty.m_61465_("north");
    public static final BooleanProperty SOUTH = BooleanProperty.m_61465_("south");
    public static final BooleanProperty WEST = BooleanProperty.m_61465_("west");
    public static final BooleanProperty EAST = BooleanProperty.m_61465_("east");

    /**
     * Links each Direction to its side flag; the placement, neighbour and shape code all look
     * flags up here, and the static block fills all six entries before any lookup can run.
     */
    private static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = new EnumMap<>(Direction.class);

    /**
     * Indexed by a 6-bit mask in which bit n is set when the side whose direction value is n is
     * connected; filled once in the static block.
     */
    private static final VoxelShape[] SHAPES;
    /**
     * Declared before the static block, so static initialisation has already set it when the loop
     * starts each shape from it.
     */
    private static final VoxelShape CORE = m_49796_(5.0, 5.0, 5.0, 11.0, 11.0, 11.0);

    static {
        PROPERTY_BY_DIRECTION.put(Direction.DOWN, DOWN);
        PROPERTY_BY_DIRECTION.put(Direction.UP, UP);
        PROPERTY_BY_DIRECTION.put(Direction.NORTH, NORTH);
        PROPERTY_BY_DIRECTION.put(Direction.SOUTH, SOUTH);
        PROPERTY_BY_DIRECTION.put(Direction.WEST, WEST);
        PROPERTY_BY_DIRECTION.put(Direction.EAST, EAST);

        // One precomputed shape per combination of connected sides, indexed by direction bits
        SHAPES = new VoxelShape[1 << 6];
        // One arm per direction, ordered to match the value the loop reads from each Direction,
        // since that same value picks both the mask bit and the arm.
        VoxelShape[] arms = {
            m_49796_(6.0, 0.0, 6.0, 10.0, 6.0, 10.0),
            m_49796_(6.0, 10.0, 6.0, 10.0, 16.0, 10.0),
            m_49796_(6.0, 6.0, 0.0, 10.0, 10.0, 6.0),
            m_49796_(6.0, 6.0, 10.0, 10.0, 10.0, 16.0),
            m_49796_(0.0, 6.0, 6.0, 6.0, 10.0, 10.0),
            m_49796_(10.0, 6.0, 6.0, 16.0, 10.0, 10.0)
        };
        // Example: index 3 has bits 0 and 1 set, so its shape is the core joined with arms[0] and
        // arms[1]; index 0 is the bare core.
        for (int index = 0; index < SHAPES.length; index++) {
            VoxelShape shape = CORE;
            for (Direction direction : Direction.values()) {
                if ((index & (1 << direction.m_122411_())) != 0) {
                    shape = Shapes.m_83110_(shape, arms[direction.m_122411_()]);
                }
            }
            SHAPES[index] = shape.m_83296_();
        }
    }

    /**
     * Starting from a state of this block's definition, turns all six flags off and makes that the
     * default, so a new tube shows no arms until neighbours are checked.
     */
    protected AbstractTubeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = this.f_49792_.m_61090_();
        for (BooleanProperty property : PROPERTY_BY_DIRECTION.values()) {
            state = state.m_61124_(property, false);
        }
        m_49959_(state);
    }

    /**
     * Checks all six neighbours of the placed position; each flag ends up true only when
     * TubeNetwork.isNetworkBlock accepts that neighbour's state.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = m_49966_();
        for (Direction direction : Direction.values()) {
            BlockState neighbour = context.m_43725_().m_8055_(context.m_8083_().m_121945_(direction));
            state = state.m_61124_(PROPERTY_BY_DIRECTION.get(direction), TubeNetwork.isNetworkBlock(neighbour));
        }
        return state;
    }

    /**
     * Recomputes only the flag for the side that reported a change and leaves the other five as
     * they were.
     */
    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbour, LevelAccessor level, BlockPos pos, BlockPos neighbourPos) {
        return state.m_61124_(PROPERTY_BY_DIRECTION.get(direction), TubeNetwork.isNetworkBlock(neighbour));
    }

    /**
     * Rebuilds the 6-bit mask from the flags and returns the shared precomputed shape, so no shape
     * is built per call.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        int index = 0;
        for (Direction direction : Direction.values()) {
            if (state.m_61143_(PROPERTY_BY_DIRECTION.get(direction))) {
                index |= 1 << direction.m_122411_();
            }
        }
        return SHAPES[index];
    }

    /**
     * Declares the six flags; a subclass that adds properties calls this first and then adds its
     * own, as FilteredOutputBlock does with FACING.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(DOWN, UP, NORTH, SOUTH, WEST, EAST);
    }

    /**
     * Invalidates only on a ServerLevel and only when the old state belongs to a different block,
     * so a tube merely changing its own flags does not trigger it.
     */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.m_6807_(state, level, pos, oldState, moving);
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && !state.m_60713_(oldState.m_60734_())) {
            TubeNetwork.invalidateAround(serverLevel, pos);
        }
    }

    /**
     * Mirror of the placement hook: replacing a tube with another block invalidates around its
     * position, while state changes within the same block do not.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        super.m_6810_(state, level, pos, newState, moving);
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel && !state.m_60713_(newState.m_60734_())) {
            TubeNetwork.invalidateAround(serverLevel, pos);
        }
    }
}
