/*
 * Holds a validated copy of one player's singleplayer waypoints, preferences and suppressed
 * waystone UUIDs, together with a SHA-256 fingerprint of that content. The five-argument
 * constructor passes a blank fingerprint, so the canonical constructor computes it. A caller that
 * passes a stored fingerprint gets an exception if the content no longer hashes to it. Validation
 * runs before hashing because the hash reads every string field and relies on structurallyValid
 * having rejected nulls.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointPreferences;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/// Immutable, client-private source material for a legacy singleplayer migration.
///
/// The canonical constructor reads nothing from Minecraft. It validates the waypoints and checks
/// that the fingerprint matches the content.
public record LegacyWaypointSnapshot(WaypointStorageContext context, UUID playerId,
                                     List<Waypoint> waypoints, WaypointPreferences preferences,
                                     Set<UUID> suppressedWaystones, String fingerprint) {

    /**
     * validated also runs here, before the canonical constructor runs it again. On an already
     * deduplicated list it keeps the same entries, so the second pass only repeats the checks. A
     * null UUID inside suppressedWaystones passes the LinkedHashSet copy but makes Set.copyOf
     * throw NullPointerException.
     */
    public LegacyWaypointSnapshot(WaypointStorageContext context, UUID playerId,
                                  List<Waypoint> waypoints, WaypointPreferences preferences,
                                  Set<UUID> suppressedWaystones) {
        this(context, playerId, validated(waypoints),
                preferences == null ? WaypointPreferences.DEFAULT : preferences,
                suppressedWaystones == null ? Set.of() : Set.copyOf(new LinkedHashSet<>(suppressedWaystones)),
                "");
    }

    public LegacyWaypointSnapshot {
        context = Objects.requireNonNull(context, "context");
        // Only SINGLEPLAYER contexts are accepted; a MULTIPLAYER context is rejected even when the
        // waypoints are valid.
        if (context.kind() != WaypointStorageContext.Kind.SINGLEPLAYER)
            throw new IllegalArgumentException("Legacy migration source must be singleplayer");
        playerId = Objects.requireNonNull(playerId, "playerId");
        waypoints = validated(waypoints);
        preferences = preferences == null ? WaypointPreferences.DEFAULT : preferences;
        // Set.copyOf returns an unmodifiable set whose iteration order is unspecified, which is
        // why fingerprint sorts these UUIDs before hashing them.
        suppressedWaystones = Set.copyOf(suppressedWaystones == null ? Set.of() : suppressedWaystones);
        String computed = fingerprint(waypoints, preferences, suppressedWaystones);
        // A null or blank fingerprint means the value is computed here, so the check below then
        // passes. Any other value must equal the recomputed hex exactly, including case, since
        // HexFormat.of() produces lowercase digits.
        if (fingerprint == null || fingerprint.isBlank()) fingerprint = computed;
        if (!computed.equals(fingerprint)) throw new IllegalArgumentException("Legacy source fingerprint mismatch");
    }

    /**
     * Deduplicates by UUID and keeps the first-seen order. An exact repeat is dropped, but two
     * different waypoints sharing an id throw. Example: [A, B, A] yields [A, B], while [A, A2],
     * where A2 has A's id but another name, throws.
     */
    private static List<Waypoint> validated(List<Waypoint> input) {
        Map<UUID, Waypoint> unique = new LinkedHashMap<>();
        if (input == null) return List.of();
        for (Waypoint raw : input) {
            if (raw == null || !raw.structurallyValid())
                throw new IllegalArgumentException("Legacy source contains an invalid waypoint");
            Waypoint previous = unique.putIfAbsent(raw.id(), raw);
            if (previous != null && !previous.equals(raw))
                throw new IllegalArgumentException("Legacy source contains conflicting duplicate UUIDs");
        }
        return List.copyOf(new ArrayList<>(unique.values()));
    }

    /**
     * Waypoints are hashed in order of their id string, so the same set in any list order gives
     * the same fingerprint. The two preference flags come next, then the sorted suppressed UUIDs.
     * Changing which fields are hashed, their order, or the order of WaypointShape constants (the
     * ordinal is hashed) changes every fingerprint.
     */
    private static String fingerprint(List<Waypoint> waypoints, WaypointPreferences preferences,
                                      Set<UUID> suppressedWaystones) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            waypoints.stream()
                    .sorted(Comparator.comparing(waypoint -> waypoint.id().toString()))
                    .forEach(waypoint -> update(digest, waypoint));
            update(digest, preferences.autoRemoveDeathpoints());
            update(digest, preferences.importWaystones());
            suppressedWaystones.stream().map(UUID::toString).sorted().forEach(value -> update(digest, value));
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException("SHA-256 is unavailable", impossible);
        }
    }

    private static void update(MessageDigest digest, Waypoint waypoint) {
        update(digest, waypoint.id().toString());
        update(digest, waypoint.name());
        update(digest, waypoint.group());
        update(digest, waypoint.note());
        update(digest, waypoint.icon());
        update(digest, waypoint.dimension());
        update(digest, waypoint.x());
        update(digest, waypoint.y());
        update(digest, waypoint.z());
        update(digest, waypoint.color());
        update(digest, waypoint.shape().ordinal());
        update(digest, waypoint.visible());
        update(digest, waypoint.favorite());
        update(digest, waypoint.beacon());
        update(digest, waypoint.deathpoint());
        update(digest, waypoint.createdAt());
        update(digest, waypoint.externalSource());
        update(digest, waypoint.externalId());
    }

    /**
     * Each string is prefixed with its UTF-8 byte length as four big-endian bytes, which keeps
     * field boundaries unambiguous. Name "ab" followed by group "c" therefore hashes differently
     * from "a" followed by "bc". A null string throws NullPointerException here.
     */
    private static void update(MessageDigest digest, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        digest.update(ByteBuffer.allocate(Integer.BYTES).putInt(bytes.length).array());
        digest.update(bytes);
    }

    private static void update(MessageDigest digest, int value) {
        digest.update(ByteBuffer.allocate(Integer.BYTES).putInt(value).array());
    }

    private static void update(MessageDigest digest, long value) {
        digest.update(ByteBuffer.allocate(Long.BYTES).putLong(value).array());
    }

    private static void update(MessageDigest digest, boolean value) {
        // Booleans take a single byte, 1 or 0, with no length prefix because their size is fixed.
        digest.update((byte) (value ? 1 : 0));
    }
}
