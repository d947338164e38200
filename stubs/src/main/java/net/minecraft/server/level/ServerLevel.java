// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<Entity> entities = new ArrayList<>();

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

    protected void blockChanged(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if ((flags & 2) != 0) host.Host.syncBlock(this, pos);
    }

    /** Host: one game tick. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_213877_()) entities.remove(entity);
            else entity.m_8119_();
        }
    }
}
