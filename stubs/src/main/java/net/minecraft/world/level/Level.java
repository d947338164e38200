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
import net.minecraft.world.level.material.FluidState;

/** Blocks and block entities kept in maps; no chunks, every position exists. */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected long gameTime;
    /** Scheduled block ticks, (position, block) to the game time they are due. */
    protected final Map<Map.Entry<BlockPos, Block>, Long> scheduledTicks = new LinkedHashMap<>();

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

    /** The stand-in's client level keeps no entities, so only a server level finds players. */
    public net.minecraft.world.entity.player.Player m_46003_(java.util.UUID id) {
        return null;
    }

    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** Every chunk is always there in the stand-in, so nothing needs loading. */
    public void m_6325_(int chunkX, int chunkZ) {
    }

    public int m_141937_() {
        return dimension == f_46428_ ? -64 : 0;
    }

    public int m_151558_() {
        return dimension == f_46428_ ? 320 : 256;
    }

    /** Inside the world border; the integrated server has no spawn protection. */
    public boolean m_7966_(net.minecraft.world.entity.player.Player player, BlockPos pos) {
        return Math.abs(pos.m_123341_()) < 29999984 && Math.abs(pos.m_123343_()) < 29999984;
    }

    /** Recorded as heard: "sound ID at x,y,z SOURCE volume pitch". */
    public void m_5594_(net.minecraft.world.entity.player.Player except, BlockPos pos, net.minecraft.sounds.SoundEvent sound,
                        net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        host.Recorder.record("sound " + sound.m_11660_() + " at " + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_()
                + " " + source + " " + volume + " " + pitch);
    }

    public boolean m_7967_(net.minecraft.world.entity.Entity entity) {
        return false;
    }

    /** Whether a neighbour sends redstone power into this position. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.m_121945_(direction);
            BlockState state = m_8055_(neighbor);
            if (state.m_60734_().m_6378_(state, this, neighbor, direction) > 0) return true;
        }
        return false;
    }

    /** Tells the comparators beside this position that its contents changed. */
    public void m_46717_(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            if (!direction.m_122434_().m_122479_()) continue;
            BlockPos neighbor = pos.m_121945_(direction);
            BlockState state = m_8055_(neighbor);
            if (state.m_60713_(Blocks.f_50328_)) state.m_60734_().m_6861_(state, this, neighbor, block, pos, false);
        }
    }

    /** Breaks the block, dropping its loot (as with no tool) when asked. */
    public boolean m_46953_(BlockPos pos, boolean drop, net.minecraft.world.entity.Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49881_(state, this, pos, m_7702_(pos), breaker, net.minecraft.world.item.ItemStack.f_41583_);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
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
        // Flag 16 skips the neighbours' shape updates.
        if ((flags & 16) == 0 && !f_46443_) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.m_121945_(direction);
                BlockState neighborState = m_8055_(neighbor);
                BlockState shaped = neighborState.m_60734_().m_7417_(neighborState, direction.m_122424_(), state, this, neighbor, pos);
                if (shaped != neighborState) m_7731_(neighbor, shaped, flags & ~33);
            }
        }
        return true;
    }

    /** Client levels run no block ticks, as in the game. */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        if (!f_46443_) scheduledTicks.putIfAbsent(Map.entry(pos.m_7949_(), block), gameTime + delay);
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
