/*
 * Copies one player's waypoints, preferences and suppressed Waystone ids out of WaypointSavedData
 * into a LegacyWaypointSnapshot tied to the target context, rejecting null arguments.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.common.WaypointSavedData;

import java.util.Objects;
import java.util.UUID;

public final class LegacyWaypointReader {
    public LegacyWaypointSnapshot read(WaypointSavedData source, WaypointStorageContext context, UUID playerId) {
        Objects.requireNonNull(source, "source");
        Objects.requireNonNull(context, "context");
        Objects.requireNonNull(playerId, "playerId");
        // Only singleplayer contexts may receive legacy data; any other kind throws
        // IllegalArgumentException before the source is read.
        if (context.kind() != WaypointStorageContext.Kind.SINGLEPLAYER) {
            throw new IllegalArgumentException("Legacy SavedData can only migrate into its singleplayer world");
        }
        return new LegacyWaypointSnapshot(context, playerId, source.get(playerId), source.preferences(playerId), source.suppressedWaystones(playerId));
    }
}
