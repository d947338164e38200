/*
 * Turns Waystones records into imported waypoints and counts each outcome. Every record is checked
 * in a fixed order: validity and uniqueness within the batch, suppression, an existing import with
 * the same external id, and a collision on the derived local id. Only a record that passes all
 * four reaches operations.create.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointShape;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

/** Validates Waystones records and imports them through the waypoint operations. */
public final class ClientWaystoneImporter {
    public record ImportResult(int added, int duplicates, int suppressed, int invalid, int fullOrConflicted) {
        public static final ImportResult NONE = new ImportResult(0, 0, 0, 0, 0);
    }

    public ImportResult importKnown(Collection<ClientWaystoneRecord> records, ClientWaypointOperations operations) {
        // Returns NONE without importing when the operations are not connected or the
        // importWaystones preference is off.
        if (records == null || operations == null || !operations.connected() || !operations.preferences().importWaystones()) {
            return ImportResult.NONE;
        }
        int added = 0; int duplicates = 0; int suppressed = 0; int invalid = 0; int failed = 0;
        Set<UUID> seen = new HashSet<>();
        for (ClientWaystoneRecord record : records) {
            // A second record whose id was already seen in this batch counts as invalid, not as a
            // duplicate.
            if (!valid(record) || !seen.add(record.id())) { invalid++; continue; }
            if (operations.suppressedWaystones().contains(record.id())) { suppressed++; continue; }
            String externalId = record.id().toString();
            if (operations.list().stream().anyMatch(point -> point.importedFromWaystones() && point.externalId().equals(externalId))) {
                duplicates++; continue;
            }
            // Derives a stable local id from the Waystone id.
            UUID waypointId = UUID.nameUUIDFromBytes(("example-waypoints:waystones:" + record.id()).getBytes(StandardCharsets.UTF_8));
            if (operations.find(waypointId).isPresent()) { failed++; continue; }
            String name = record.name() == null || record.name().isBlank() ? "Waystone" : record.name();
            Waypoint waypoint = new Waypoint(
                waypointId, name, "Waystones", "Imported when this Waystone was activated",
                "minecraft:lodestone", record.dimension(), record.x(), record.y(), record.z(), 0xC792EA,
                WaypointShape.DIAMOND, true, false, true, false,
                System.currentTimeMillis(), "waystones", externalId
            ).sanitized();
            // Any result other than CREATED, FULL included, is counted toward fullOrConflicted.
            ClientWaypointOperations.Result result = operations.create(waypoint);
            if (result == ClientWaypointOperations.Result.CREATED) {
                added++;
            } else if (result == ClientWaypointOperations.Result.FULL) {
                failed++;
            } else {
                failed++;
            }
        }
        return new ImportResult(added, duplicates, suppressed, invalid, failed);
    }

    /**
     * x and z are widened to long before Math.abs so that Integer.MIN_VALUE cannot overflow past
     * the 30,000,000 bound. y must lie within -2048..2048.
     */
    private static boolean valid(ClientWaystoneRecord record) {
        return record != null && record.id() != null && record.dimension() != null
            && ResourceLocation.m_135820_(record.dimension()) != null
            && Math.abs((long) record.x()) <= 30_000_000L && Math.abs((long) record.z()) <= 30_000_000L
            && record.y() >= -2048 && record.y() <= 2048;
    }
}
