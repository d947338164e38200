/*
 * Copies a legacy singleplayer waypoint snapshot into the per-player client store once, and
 * describes the outcome in a Report. migrate checks the source and identity, then loads the
 * destination. It skips the work when a completion marker with the same source fingerprint already
 * exists; otherwise it merges waypoints by id and suppressed waystones by union. It writes the
 * merged data and reads it back. Only if that read-back matches does it write a second snapshot
 * carrying the completion marker and verify again. The package-private constructor accepts any
 * Destination in place of a repository.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointPreferences;
import com.zalvovo.mods.waypoints.common.WaypointSavedData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class ClientWaypointMigration {
    public enum Status {
        SOURCE_UNAVAILABLE,
        COMPLETED,
        ALREADY_COMPLETED,
        EMPTY_SOURCE,
        CONFLICTS,
        CAPACITY_EXCEEDED,
        INVALID_IDENTITY,
        DESTINATION_UNREADABLE,
        VERIFICATION_FAILED,
        FAILED
    }
    public record Report(
            Status status,
            boolean sourceAvailable,
            int sourceRecords,
            int destinationRecordsBefore,
            int destinationRecordsAfter,
            int importedRecords,
            int duplicateRecords,
            int conflictRecords,
            boolean verified,
            boolean completionRecorded
    ) {
        /**
         * These three statuses count as usable; the activation gate refuses to connect for every
         * other status, including CONFLICTS.
         */
        public boolean successful() {
            return status == Status.COMPLETED
                    || status == Status.ALREADY_COMPLETED
                    || status == Status.EMPTY_SOURCE;
        }
    }
    /**
     * The only storage calls migrate makes; every read-back verification goes through load.
     */
    interface Destination {
        ClientWaypointRepository.LoadResult load(WaypointStorageContext context, UUID playerId);
        void save(WaypointStorageContext context, UUID playerId, ClientWaypointSnapshot snapshot)
                throws IOException;
    }
    private final Destination destination;
    public ClientWaypointMigration(ClientWaypointRepository repository) {
        Objects.requireNonNull(repository, "repository");
        // Adapts the repository to Destination by forwarding both calls unchanged.
        this.destination = new Destination() {
            @Override
            public ClientWaypointRepository.LoadResult load(
                    WaypointStorageContext context,
                    UUID playerId
            ) {
                return repository.load(context, playerId);
            }
            @Override
            public void save(
                    WaypointStorageContext context,
                    UUID playerId,
                    ClientWaypointSnapshot snapshot
            ) throws IOException {
                repository.save(context, playerId, snapshot);
            }
        };
    }
    ClientWaypointMigration(Destination destination) {
        this.destination = Objects.requireNonNull(destination, "destination");
    }
    public Report migrate(
            WaypointStorageContext context,
            UUID playerId,
            LegacyWaypointSnapshot source
    ) {
        if (source == null) {
            return report(
                    Status.SOURCE_UNAVAILABLE,
                    null,
                    0,
                    0,
                    0,
                    0,
                    0,
                    false,
                    false
            );
        }
        // The destination must be a singleplayer context, and both context and player must equal
        // those recorded in the source, so data is not merged into another world's or player's
        // store.
        if (context == null || playerId == null
                || context.kind() != WaypointStorageContext.Kind.SINGLEPLAYER
                || !context.equals(source.context())
                || !playerId.equals(source.playerId())) {
            return report(Status.INVALID_IDENTITY, source, 0, 0, 0, 0, 0, false, false);
        }

        var loaded = destination.load(context, playerId);
        // before is counted from whatever was loaded, even an EMPTY load with warnings.
        int before = loaded.snapshot().waypoints().size();
        // An EMPTY load with warnings is treated as unreadable; stopping here avoids saving a
        // merged snapshot over that storage.
        if (loaded.source() == ClientWaypointRepository.LoadSource.EMPTY
                && !loaded.warnings().isEmpty()) {
            return report(
                    Status.DESTINATION_UNREADABLE,
                    source,
                    before,
                    before,
                    0,
                    0,
                    0,
                    false,
                    false
            );
        }
        ClientWaypointSnapshot local = loaded.snapshot();
        // A source whose fingerprint differs from the recorded one is merged again.
        // ALREADY_COMPLETED reports every source waypoint as a duplicate and none as imported.
        if (local.migration().legacySavedDataImported()
                && source.fingerprint().equals(local.migration().sourceFingerprint())) {
            return report(
                    Status.ALREADY_COMPLETED,
                    source,
                    before,
                    before,
                    0,
                    source.waypoints().size(),
                    0,
                    true,
                    true
            );
        }
        // With nothing to import and nothing stored yet, this reports success without saving; no
        // completion marker is written, so a later run checks the source again.
        if (source.waypoints().isEmpty()
                && source.suppressedWaystones().isEmpty()
                && WaypointPreferences.DEFAULT.equals(source.preferences())
                && loaded.source() == ClientWaypointRepository.LoadSource.EMPTY) {
            return report(Status.EMPTY_SOURCE, source, 0, 0, 0, 0, 0, true, false);
        }

        // Local waypoints go in first and keep their order, and source waypoints with new ids are
        // appended. Example: local A,B and source B (equal), C, A' (same id as A, different
        // fields) give imported 1, identical 1, conflicts 1, and merged A,B,C with the local A
        // kept.
        Map<UUID, Waypoint> merged = new LinkedHashMap<>();
        for (Waypoint waypoint : local.waypoints()) merged.put(waypoint.id(), waypoint);
        int imported = 0;
        int identical = 0;
        int conflicts = 0;
        for (Waypoint waypoint : source.waypoints()) {
            Waypoint existing = merged.get(waypoint.id());
            if (existing == null) {
                merged.put(waypoint.id(), waypoint);
                imported++;
            } else if (existing.equals(waypoint)) {
                identical++;
            } else {
                conflicts++;
            }
        }

        // Union of suppressed waystone ids, in local order first, with duplicates dropped.
        Set<UUID> suppressed = new LinkedHashSet<>(local.suppressedWaystones());
        suppressed.addAll(source.suppressedWaystones());
        // Checked after merging, so the limit counts local and imported waypoints together;
        // nothing is saved when it is exceeded.
        if (merged.size() > WaypointSavedData.MAX_WAYPOINTS) {
            return report(
                    Status.CAPACITY_EXCEEDED,
                    source,
                    before,
                    before,
                    imported,
                    identical,
                    conflicts,
                    false,
                    false
            );
        }

        // Legacy preferences are used only when the destination loaded EMPTY; otherwise the
        // preferences already stored locally are kept.
        WaypointPreferences preferences = loaded.source() == ClientWaypointRepository.LoadSource.EMPTY
                ? source.preferences()
                : local.preferences();
        // Differs from local only in the merged waypoints, the suppressed ids and possibly the
        // preferences; the marker stays NOT_MIGRATED until this data has been verified.
        ClientWaypointSnapshot unmarked = new ClientWaypointSnapshot(
                new ArrayList<>(merged.values()),
                preferences,
                local.trackedWaypointId(),
                suppressed,
                local.settings(),
                ClientWaypointSnapshot.MigrationState.NOT_MIGRATED
        );
        // With conflicts, the merged data is still saved and verified, but no marker is written,
        // so a later run merges again; CONFLICTS is not a successful status, so activation stops.
        if (conflicts > 0) {
            try {
                // The write is skipped when the merge changed nothing.
                if (!unmarked.equals(local)) {
                    destination.save(context, playerId, unmarked);
                }
                var verification = destination.load(context, playerId);
                // A read-back with any warning, or any difference from what was written, fails
                // verification; destinationRecordsAfter then falls back to before.
                boolean verified = verification.warnings().isEmpty()
                        && unmarked.equals(verification.snapshot());
                return report(
                        verified ? Status.CONFLICTS : Status.VERIFICATION_FAILED,
                        source,
                        before,
                        verified
                                ? verification.snapshot().waypoints().size()
                                : before,
                        imported,
                        identical,
                        conflicts,
                        verified,
                        false
                );
            } catch (IOException | RuntimeException exception) {
                // Reached on an IOException or RuntimeException from save or load; reports FAILED
                // with the destination count left at before.
                return report(
                        Status.FAILED,
                        source,
                        before,
                        before,
                        imported,
                        identical,
                        conflicts,
                        false,
                        false
                );
            }
        }

        try {
            if (!unmarked.equals(local)) {
                destination.save(context, playerId, unmarked);
            }
            // First phase: confirm that the unmarked merge reads back exactly before completion is
            // recorded.
            var firstVerification = destination.load(context, playerId);
            if (!firstVerification.warnings().isEmpty()
                    || !unmarked.equals(firstVerification.snapshot())) {
                return report(
                        Status.VERIFICATION_FAILED,
                        source,
                        before,
                        before,
                        imported,
                        identical,
                        0,
                        false,
                        false
                );
            }
            // Second phase: the same content plus a marker holding the source fingerprint, which
            // the ALREADY_COMPLETED check compares on later runs.
            ClientWaypointSnapshot completed = new ClientWaypointSnapshot(
                    unmarked.waypoints(),
                    unmarked.preferences(),
                    unmarked.trackedWaypointId(),
                    unmarked.suppressedWaystones(),
                    unmarked.settings(),
                    new ClientWaypointSnapshot.MigrationState(true, source.fingerprint())
            );
            // While the stored data still lacks the marker, the next run merges again, and the
            // waypoints already written count as identical rather than imported.
            destination.save(context, playerId, completed);
            var finalVerification = destination.load(context, playerId);
            // Besides snapshot equality, sameIds compares the ids and lengths of the waypoint
            // lists; completionRecorded is true only when all checks pass.
            boolean verified = finalVerification.warnings().isEmpty()
                    && completed.equals(finalVerification.snapshot())
                    && sameIds(
                    completed.waypoints(),
                    finalVerification.snapshot().waypoints()
            );
            return report(
                    verified ? Status.COMPLETED : Status.VERIFICATION_FAILED,
                    source,
                    before,
                    verified
                            ? finalVerification.snapshot().waypoints().size()
                            : before,
                    imported,
                    identical,
                    0,
                    verified,
                    verified
            );
        } catch (IOException | RuntimeException exception) {
            return report(
                    Status.FAILED,
                    source,
                    before,
                    before,
                    imported,
                    identical,
                    0,
                    false,
                    false
            );
        }
    }
    /**
     * True when both lists hold the same set of ids and have the same length, whatever the order.
     * For example, [A,B] against [B,A] is true, and [A,A] against [A,B] is false.
     */
    private static boolean sameIds(List<Waypoint> expected, List<Waypoint> actual) {
        Set<UUID> expectedIds = new HashSet<>();
        for (Waypoint waypoint : expected) expectedIds.add(waypoint.id());
        Set<UUID> actualIds = new HashSet<>();
        for (Waypoint waypoint : actual) actualIds.add(waypoint.id());
        return expectedIds.equals(actualIds) && expected.size() == actual.size();
    }
    private static Report report(
            Status status,
            LegacyWaypointSnapshot source,
            int before,
            int after,
            int imported,
            int identical,
            int conflicts,
            boolean verified,
            boolean completed
    ) {
        // sourceAvailable and sourceRecords are taken from the source itself, and the identical
        // count is stored as duplicateRecords.
        return new Report(
                status,
                source != null,
                source == null ? 0 : source.waypoints().size(),
                before,
                after,
                imported,
                identical,
                conflicts,
                verified,
                completed
        );
    }
}
