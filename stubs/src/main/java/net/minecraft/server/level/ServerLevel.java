// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /** The blocks and block entities, as the chunks would hold them: beside the saved data. */
    private final File blocksFile;
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = new RandomSource() {
    };

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.blocksFile = new File(dataFolder.getParentFile(), "blocks.dat");
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /**
     * Builds a new list from the entities on each call, so changes to it do not touch the level,
     * unlike the game's, which returns its own player list.
     */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    public net.minecraft.world.entity.player.Player m_46003_(java.util.UUID id) {
        for (ServerPlayer player : m_6907_()) if (player.m_20148_().equals(id)) return player;
        return null;
    }

    /** Sends the particles to the players within 32 blocks (recorded once); returns how many got them. */
    public int m_8767_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        int players = 0;
        for (ServerPlayer player : m_6907_()) if (player.m_20275_(x, y, z) < 32 * 32) players++;
        if (players > 0) host.Recorder.record(String.format("particles %s x%d at %.2f,%.2f,%.2f", particle, count, x, y, z));
        return players;
    }

    /**
     * Always adds and returns true, even for a removed entity or a repeated UUID, where the game
     * refuses those and returns false.
     */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** Host: takes an entity out of this level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Host: the entities in this level. */
    public List<Entity> entities() {
        return entities;
    }

    /** Runs the block ticks now due, earliest first, each only while its block is still there. */
    private void runScheduledTicks() {
        List<Map.Entry<Map.Entry<BlockPos, Block>, Long>> due = new ArrayList<>();
        for (Map.Entry<Map.Entry<BlockPos, Block>, Long> tick : scheduledTicks.entrySet()) if (tick.getValue() <= gameTime) due.add(tick);
        due.sort(Map.Entry.comparingByValue());
        for (Map.Entry<Map.Entry<BlockPos, Block>, Long> tick : due) {
            scheduledTicks.remove(tick.getKey());
            BlockPos pos = tick.getKey().getKey();
            BlockState state = m_8055_(pos);
            if (state.m_60713_(tick.getKey().getValue())) state.m_60734_().m_213897_(state, this, pos, random);
        }
    }

    protected void blockChanged(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if ((flags & 2) != 0) host.Host.syncBlock(this, pos);
    }

    /** Host: as the game's chunk save, every block's state and every block entity's full tag go to the world folder. */
    public void saveBlocks() {
        ListTag blocks = new ListTag();
        states.forEach((pos, state) -> {
            CompoundTag block = new CompoundTag();
            block.m_128356_("Pos", pos.m_121878_());
            block.m_128359_("Name", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
            block.m_128405_("State", state.m_60734_().m_49965_().m_61056_().indexOf(state));
            blocks.add(block);
        });
        ListTag saved = new ListTag();
        for (BlockEntity blockEntity : blockEntities.values()) saved.add(blockEntity.m_187480_());
        CompoundTag root = new CompoundTag();
        root.m_128365_("Blocks", blocks);
        root.m_128365_("BlockEntities", saved);
        try {
            NbtIo.writeCompressed(root, blocksFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Host: as the game's chunk load, the saved blocks come back, and each block entity is made and loaded from its tag. */
    public void loadBlocks() {
        if (!blocksFile.exists()) return;
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(blocksFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ListTag blocks = root.m_128437_("Blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.m_128728_(i);
            Block type = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(block.m_128461_("Name")));
            states.put(BlockPos.m_122022_(block.m_128454_("Pos")), type.m_49965_().m_61056_().get(block.m_128451_("State")));
        }
        ListTag saved = root.m_128437_("BlockEntities", 10);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag tag = saved.m_128728_(i);
            BlockPos pos = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
            BlockEntity blockEntity = BlockEntity.m_155241_(pos, m_8055_(pos), tag);
            if (blockEntity != null) m_151523_(blockEntity);
        }
    }

    /** Host: one game tick. */
    public void tick() {
        gameTime++;
        runScheduledTicks();
        // Block entities tick before entities here; the game ticks entities first, then block
        // entities.
        tickBlockEntities();
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_()) entities.remove(entity);
            else entity.m_8119_();
        }
    }
}
