// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = new RandomSource() {
    };

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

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

    /** Host: one game tick. */
    public void tick() {
        gameTime++;
        runScheduledTicks();
        tickBlockEntities();
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_()) entities.remove(entity);
            else entity.m_8119_();
        }
    }
}
