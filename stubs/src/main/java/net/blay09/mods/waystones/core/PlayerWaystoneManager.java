// Stand-in for Waystones (host): plain, only what the mods reach by reflection.
package net.blay09.mods.waystones.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.blay09.mods.balm.api.Balm;
import net.blay09.mods.waystones.api.IWaystone;
import net.blay09.mods.waystones.api.KnownWaystonesEvent;
import net.blay09.mods.waystones.api.WaystoneUpdateReceivedEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The waystones each player has activated, by player id. */
public final class PlayerWaystoneManager {
    private record Waystone(UUID getWaystoneUid, String getName, ResourceKey<Level> getDimension, BlockPos getPos) implements IWaystone {
        public boolean isValid() {
            return getWaystoneUid != null && getDimension != null && getPos != null;
        }
    }

    private static final Map<UUID, List<IWaystone>> KNOWN = new ConcurrentHashMap<>();

    private PlayerWaystoneManager() {
    }

    public static List<IWaystone> getWaystones(Player player) {
        return List.copyOf(KNOWN.getOrDefault(player.m_20148_(), List.of()));
    }

    /** Host: the player activates a waystone (or it changes); the client is told as Waystones tells it. */
    public static void activateWaystone(ServerPlayer player, UUID id, String name, ResourceKey<Level> dimension, BlockPos pos) {
        IWaystone waystone = new Waystone(id, name, dimension, pos);
        List<IWaystone> known = KNOWN.computeIfAbsent(player.m_20148_(), key -> new ArrayList<>());
        boolean update = known.removeIf(other -> other.getWaystoneUid().equals(id));
        known.add(waystone);
        List<IWaystone> list = List.copyOf(known);
        host.Host.toClient(player, () -> Balm.getEvents().fireEvent(update ? new WaystoneUpdateReceivedEvent(waystone) : new KnownWaystonesEvent(list)));
    }
}
