// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

/** Blocks and block entities kept in maps; no chunks, every position exists. */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Flags: 1 updates the neighbours, 2 sends the change to the client. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) states.remove(pos);
        else states.put(pos, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        else if (!old.m_60713_(state.m_60734_()) && old.m_155947_()) m_46747_(pos);
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null) existing.setBlockStateFromLevel(state);
        if (state.m_60734_() instanceof EntityBlock entityBlock && (existing == null || !existing.m_58903_().m_155262_(state))) {
            BlockEntity created = entityBlock.m_142194_(pos, state);
            if (created != null) m_151523_(created);
        }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, pos, old, false);
        blockChanged(pos, old, state, flags);
        if ((flags & 1) != 0 && !f_46443_) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.m_121945_(direction);
                BlockState neighborState = m_8055_(neighbor);
                neighborState.m_60734_().m_6861_(neighborState, this, neighbor, state.m_60734_(), pos, false);
            }
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public void m_151523_(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        blockEntity.m_142339_(this);
        blockEntity.m_6339_();
        blockEntity.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.m_7651_();
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockChanged(pos, oldState, newState, flags | 2);
    }

    /** Host: a block or its block entity changed. */
    protected void blockChanged(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /** Host: a block entity asked to be saved. */
    public void markChanged(BlockPos pos) {
    }

    /** Host: one game tick of the block entity tickers. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void tickBlockEntities() {
        List<BlockEntity> ticking = new ArrayList<>(blockEntities.values());
        for (BlockEntity blockEntity : ticking) {
            if (blockEntity.m_58901_()) continue;
            BlockState state = m_8055_(blockEntity.m_58899_());
            if (!(state.m_60734_() instanceof EntityBlock entityBlock)) continue;
            BlockEntityTicker ticker = entityBlock.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType) blockEntity.m_58903_());
            if (ticker != null) ticker.tick(this, blockEntity.m_58899_(), state, blockEntity);
        }
    }

    /** Host: every block position that is not air. */
    public Map<BlockPos, BlockState> blocks() {
        return states;
    }

    /** Host: the block entities, by position. */
    public Map<BlockPos, BlockEntity> blockEntities() {
        return blockEntities;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
