/*
 * Stores each player's waypoints, preferences and the set of waystone ids they chose not to
 * import, all kept in one saved-data entry. get(server) returns the shared instance, load rebuilds
 * the three maps from the "players" list, and m_7176_ writes them back in that same shape. Each
 * method that changes data updates the maps and then calls m_77762_. The get and
 * suppressedWaystones reads return unmodifiable copies. The MAX_WAYPOINTS cap is applied on load,
 * on save, in upsert and in importWaystone.
 */
package com.zalvovo.mods.waypoints.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class WaypointSavedData extends SavedData {
    public static final String DATA_NAME = "tobis_waypoints";
    /**
     * Per-player cap. For example, a 513th new waypoint is refused by upsert and reported as FULL
     * by importWaystone, while replacing an existing id still succeeds at the cap.
     */
    public static final int MAX_WAYPOINTS = 512;

    private final Map<UUID, List<Waypoint>> byPlayer = new HashMap<>();
    private final Map<UUID, WaypointPreferences> preferencesByPlayer = new HashMap<>();
    /**
     * Waystone ids whose imported waypoints the player deleted; importWaystone answers SUPPRESSED
     * for them. No method here removes an id from these sets.
     */
    private final Map<UUID, Set<UUID>> suppressedWaystonesByPlayer = new HashMap<>();

    /**
     * Outcome of importWaystone. The checks run in the order SUPPRESSED, ALREADY_IMPORTED,
     * ID_CONFLICT, FULL, so the first case that matches wins.
     */
    public enum ImportResult { ADDED, ALREADY_IMPORTED, SUPPRESSED, ID_CONFLICT, FULL }

    /**
     * Fetches or creates the instance under DATA_NAME, using load for existing data and the
     * no-argument constructor otherwise.
     */
    public static WaypointSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                WaypointSavedData::load,
                WaypointSavedData::new,
                DATA_NAME
        );
    }

    public static WaypointSavedData load(CompoundTag root) {
        WaypointSavedData data = new WaypointSavedData();
        // 10 = compound tag type
        ListTag players = root.m_128437_("players", 10);

        for (int i = 0; i < players.size(); i++) {
            CompoundTag entry = players.m_128728_(i);
            // Entries that fail the m_128403_ check on "player" are skipped, because the player
            // UUID is the key for all three maps.
            if (!entry.m_128403_("player")) continue;

            ListTag waypoints = entry.m_128437_("waypoints", 10);
            List<Waypoint> values = new ArrayList<>(Math.min(waypoints.size(), MAX_WAYPOINTS));
            // Reading stops after MAX_WAYPOINTS accepted entries, and structurally invalid
            // waypoints are dropped without counting. For example, with 600 stored entries where
            // the first 50 are invalid, the next 512 valid ones are kept.
            for (int j = 0; j < waypoints.size() && values.size() < MAX_WAYPOINTS; j++) {
                Waypoint waypoint = Waypoint.load(waypoints.m_128728_(j));
                if (waypoint.structurallyValid()) values.add(waypoint);
            }

            UUID player = entry.m_128342_("player");
            data.byPlayer.put(player, values);
            // Missing preferences fall back to WaypointPreferences.DEFAULT.
            data.preferencesByPlayer.put(player, entry.m_128425_("preferences", 10)
                    ? WaypointPreferences.load(entry.m_128469_("preferences")) : WaypointPreferences.DEFAULT);

            // 8 = string tag type
            ListTag suppressed = entry.m_128437_("suppressedWaystones", 8);
            Set<UUID> suppressedIds = new HashSet<>();
            for (int j = 0; j < suppressed.size(); j++) {
                // Unparseable suppressed ids are skipped one at a time instead of failing the
                // whole load.
                try {
                    suppressedIds.add(UUID.fromString(suppressed.m_128778_(j)));
                } catch (IllegalArgumentException ignored) {
                }
            }
            // A player whose suppressed set is empty gets no map entry, which matches how
            // isWaystoneSuppressed treats an absent entry.
            if (!suppressedIds.isEmpty()) data.suppressedWaystonesByPlayer.put(player, suppressedIds);
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag root) {
        ListTag players = new ListTag();
        // Owners are the union of all three maps, so a player who has only preferences or only
        // suppressions is still written.
        Set<UUID> owners = new HashSet<>(byPlayer.keySet());
        owners.addAll(preferencesByPlayer.keySet());
        owners.addAll(suppressedWaystonesByPlayer.keySet());
        owners.forEach(player -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("player", player);

            ListTag waypoints = new ListTag();
            byPlayer.getOrDefault(player, List.of()).stream()
                    .limit(MAX_WAYPOINTS)
                    .map(Waypoint::save)
                    .forEach(waypoints::add);
            entry.m_128365_("waypoints", waypoints);
            // Preferences are always written; a player with none set gets the default.
            entry.m_128365_("preferences", preferences(player).save());

            ListTag suppressed = new ListTag();
            // Ids are sorted, so the same set is always written in the same order.
            suppressedWaystonesByPlayer.getOrDefault(player, Set.of()).stream()
                    .map(UUID::toString).sorted()
                    .map(StringTag::m_129297_)
                    .forEach(suppressed::add);
            entry.m_128365_("suppressedWaystones", suppressed);
            players.add(entry);
        });
        root.m_128365_("players", players);
        return root;
    }

    /**
     * Returns an unmodifiable copy; an unknown player gets an empty list.
     */
    public List<Waypoint> get(UUID player) {
        return List.copyOf(byPlayer.getOrDefault(player, List.of()));
    }

    public Optional<Waypoint> find(UUID player, UUID waypointId) {
        return byPlayer.getOrDefault(player, List.of()).stream()
                .filter(waypoint -> waypoint.id().equals(waypointId))
                .findFirst();
    }

    public WaypointPreferences preferences(UUID player) {
        return preferencesByPlayer.getOrDefault(player, WaypointPreferences.DEFAULT);
    }

    public void setPreferences(UUID player, WaypointPreferences preferences) {
        preferencesByPlayer.put(player, preferences);
        m_77762_();
    }

    /**
     * A waypoint with an existing id replaces the old one in the same list position, even when the
     * list is full. A new id is appended only while the list is below MAX_WAYPOINTS. Returns false
     * only when the cap blocks an append.
     */
    public boolean upsert(UUID player, Waypoint waypoint) {
        List<Waypoint> values = byPlayer.computeIfAbsent(player, ignored -> new ArrayList<>());
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).id().equals(waypoint.id())) {
                values.set(i, waypoint);
                m_77762_();
                return true;
            }
        }
        if (values.size() >= MAX_WAYPOINTS) return false;
        values.add(waypoint);
        m_77762_();
        return true;
    }

    public boolean delete(UUID player, UUID waypointId) {
        return deleteAndGet(player, waypointId).isPresent();
    }

    /**
     * Removes the first waypoint with the given id and returns it. An unknown player or id returns
     * empty and does not call m_77762_.
     */
    public Optional<Waypoint> deleteAndGet(UUID player, UUID waypointId) {
        List<Waypoint> values = byPlayer.get(player);
        if (values == null) return Optional.empty();
        for (int i = 0; i < values.size(); i++) {
            Waypoint removed = values.get(i);
            if (removed.id().equals(waypointId)) {
                values.remove(i);
                m_77762_();
                return Optional.of(removed);
            }
        }
        return Optional.empty();
    }

    public ImportResult importWaystone(UUID player, Waypoint waypoint, UUID sourceWaystone) {
        if (suppressedWaystonesByPlayer.getOrDefault(player, Set.of()).contains(sourceWaystone)) {
            return ImportResult.SUPPRESSED;
        }
        List<Waypoint> values = byPlayer.computeIfAbsent(player, ignored -> new ArrayList<>());
        String source = sourceWaystone.toString();
        // A match found by WaypointAutomation.sameImportedWaystone is reported before any id clash
        // is checked.
        if (values.stream().anyMatch(existing -> WaypointAutomation.sameImportedWaystone(existing, source))) {
            return ImportResult.ALREADY_IMPORTED;
        }
        if (values.stream().anyMatch(existing -> existing.id().equals(waypoint.id()))) {
            return ImportResult.ID_CONFLICT;
        }
        if (values.size() >= MAX_WAYPOINTS) return ImportResult.FULL;
        values.add(waypoint);
        m_77762_();
        return ImportResult.ADDED;
    }

    public void suppressWaystone(UUID player, UUID sourceWaystone) {
        suppressedWaystonesByPlayer.computeIfAbsent(player, ignored -> new HashSet<>()).add(sourceWaystone);
        m_77762_();
    }

    public boolean isWaystoneSuppressed(UUID player, UUID sourceWaystone) {
        return suppressedWaystonesByPlayer.getOrDefault(player, Set.of()).contains(sourceWaystone);
    }

    public Set<UUID> suppressedWaystones(UUID player) {
        return Set.copyOf(suppressedWaystonesByPlayer.getOrDefault(player, Set.of()));
    }

    /**
     * Keeps the keep newest deathpoints by createdAt and removes the rest, leaving other waypoints
     * untouched. For example, with 12 deathpoints and keep set to 10, the two oldest are removed.
     */
    public void trimOldDeathpoints(UUID player, int keep) {
        List<Waypoint> values = byPlayer.get(player);
        if (values == null) return;
        // Newest first, so everything past "keep" is the oldest
        List<Waypoint> deaths = values.stream()
                .filter(Waypoint::deathpoint)
                .sorted((left, right) -> Long.compare(right.createdAt(), left.createdAt()))
                .toList();
        // When there is nothing to trim, m_77762_ is not called.
        if (deaths.size() <= keep) return;
        deaths.subList(keep, deaths.size()).forEach(old -> values.removeIf(waypoint -> waypoint.id().equals(old.id())));
        m_77762_();
    }
}
