/*
 * Holds one context's waypoint state as an immutable value and normalizes it on every
 * construction, so callers always see deduplicated, capped data without nulls. The canonical
 * constructor is the single place these rules live. The five-argument constructor and empty() both
 * go through it, and the nested MigrationState normalizes its own fields the same way.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointPreferences;
import com.zalvovo.mods.waypoints.common.WaypointSavedData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/** Immutable client-owned waypoint state for one storage context. */
public record ClientWaypointSnapshot(
    List<Waypoint> waypoints,
    WaypointPreferences preferences,
    UUID trackedWaypointId,
    Set<UUID> suppressedWaystones,
    ClientWaypointSettings settings,
    ClientWaypointSnapshot.MigrationState migration
) {
    /**
     * Walks the input in order, skipping nulls, sanitizing each waypoint and keeping the first
     * valid one for each id. Once WaypointSavedData.MAX_WAYPOINTS unique entries are kept, the
     * rest are ignored. The tracked id is cleared when it names no kept waypoint, so a stale
     * reference cannot outlive its waypoint.
     */
    public ClientWaypointSnapshot {
        Map<UUID, Waypoint> unique = new LinkedHashMap<>();
        if (waypoints != null) {
            for (Waypoint raw : waypoints) {
                if (raw == null || unique.size() >= WaypointSavedData.MAX_WAYPOINTS) continue;
                Waypoint waypoint = raw.sanitized();
                if (waypoint.structurallyValid()) unique.putIfAbsent(waypoint.id(), waypoint);
            }
        }
        waypoints = List.copyOf(new ArrayList<>(unique.values()));
        preferences = preferences == null ? WaypointPreferences.DEFAULT : preferences;
        if (trackedWaypointId != null && !unique.containsKey(trackedWaypointId)) trackedWaypointId = null;
        suppressedWaystones = suppressedWaystones == null ? Set.of() : Set.copyOf(new LinkedHashSet<>(suppressedWaystones));
        settings = settings == null ? ClientWaypointSettings.DEFAULT : settings;
        migration = migration == null ? MigrationState.NOT_MIGRATED : migration;
    }

    /**
     * Supplies ClientWaypointSettings.DEFAULT for callers that have no settings to pass.
     */
    public ClientWaypointSnapshot(
        List<Waypoint> waypoints,
        WaypointPreferences preferences,
        UUID trackedWaypointId,
        Set<UUID> suppressedWaystones,
        MigrationState migration
    ) {
        this(waypoints, preferences, trackedWaypointId, suppressedWaystones, ClientWaypointSettings.DEFAULT, migration);
    }

    public static ClientWaypointSnapshot empty() {
        return new ClientWaypointSnapshot(
            List.of(), WaypointPreferences.DEFAULT, null, Set.of(), ClientWaypointSettings.DEFAULT, MigrationState.NOT_MIGRATED
        );
    }

    /** Records whether legacy saved data was imported and the fingerprint of its source. */
    public record MigrationState(boolean legacySavedDataImported, String sourceFingerprint) {
        public static final MigrationState NOT_MIGRATED = new MigrationState(false, "");

        /**
         * Strips whitespace and cuts the fingerprint to 128 characters, then discards it entirely
         * when nothing was imported; for example, (false, "abc") stores "".
         */
        public MigrationState {
            sourceFingerprint = Objects.requireNonNullElse(sourceFingerprint, "").strip();
            if (sourceFingerprint.length() > 128) sourceFingerprint = sourceFingerprint.substring(0, 128);
            if (!legacySavedDataImported) sourceFingerprint = "";
        }
    }
}
