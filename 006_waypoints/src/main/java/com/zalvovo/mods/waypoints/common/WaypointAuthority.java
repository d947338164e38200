/*
 * Keeps a process-wide, thread-safe set of player UUIDs. Enabling adds an id, disabling removes
 * it, and isClientControlled reports membership; all three ignore null.
 */
package com.zalvovo.mods.waypoints.common;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Tracks players whose waypoints are currently managed by their client. */
public final class WaypointAuthority {
    private static final Set<UUID> CLIENT_CONTROLLED = ConcurrentHashMap.newKeySet();

    public static void enableClientAuthority(UUID playerId) {
        if (playerId != null) CLIENT_CONTROLLED.add(playerId);
    }

    public static void disableClientAuthority(UUID playerId) {
        if (playerId != null) CLIENT_CONTROLLED.remove(playerId);
    }

    public static boolean isClientControlled(UUID playerId) {
        return playerId != null && CLIENT_CONTROLLED.contains(playerId);
    }

    /**
     * Empties the shared set; being package-private, it is reachable only from this package.
     */
    static void clearForTests() { CLIENT_CONTROLLED.clear(); }

    private WaypointAuthority() {}
}
