/*
 * Brings client waypoint storage online for a singleplayer or multiplayer session, and reports the
 * reason when it cannot. Both entry points first check that a player id is present and that the
 * context kind matches. Singleplayer then runs the legacy migration and stops unless its report is
 * successful. connectVerified probes the repository before connecting the operations object, and
 * disconnects it again if the connected load also turns out unreadable.
 */
package com.zalvovo.mods.waypoints.client.storage;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class ClientWaypointActivationGate {
    private final ClientWaypointRepository repository;
    private final ClientWaypointOperations operations;
    private final ClientWaypointMigration migration;
    public enum Status {
        ACTIVE,
        INVALID_IDENTITY,
        MIGRATION_FAILED,
        STORAGE_UNREADABLE,
        IO_FAILURE
    }
    public record Result(
            Status status,
            ClientWaypointMigration.Report migration,
            ClientWaypointRepository.LoadSource loadSource,
            List<String> warnings
    ) {
        /**
         * Copies warnings into an unmodifiable list and turns null into an empty one, so callers
         * can read warnings without a null check.
         */
        public Result {
            warnings = warnings == null ? List.of() : List.copyOf(warnings);
        }
        public boolean active() {
            return status == Status.ACTIVE;
        }
    }
    public ClientWaypointActivationGate(
            ClientWaypointRepository repository,
            ClientWaypointOperations operations,
            ClientWaypointMigration migration
    ) {
        this.repository = Objects.requireNonNull(repository, "repository");
        this.operations = Objects.requireNonNull(operations, "operations");
        this.migration = Objects.requireNonNull(migration, "migration");
    }
    public Result activateSingleplayer(
            WaypointStorageContext context,
            UUID playerId,
            LegacyWaypointSnapshot source
    ) {
        // A null legacy source is reported as INVALID_IDENTITY here, before migration runs.
        if (!valid(context, playerId, WaypointStorageContext.Kind.SINGLEPLAYER)
                || source == null) {
            return new Result(
                    Status.INVALID_IDENTITY,
                    null,
                    ClientWaypointRepository.LoadSource.EMPTY,
                    List.of()
            );
        }
        ClientWaypointMigration.Report report = migration.migrate(
                context,
                playerId,
                source
        );
        // Unsuccessful statuses include CONFLICTS and CAPACITY_EXCEEDED; the status name becomes
        // the single warning, and storage is not connected.
        if (!report.successful()) {
            return new Result(
                    Status.MIGRATION_FAILED,
                    report,
                    ClientWaypointRepository.LoadSource.EMPTY,
                    List.of(report.status().name())
            );
        }
        // The migration report is carried into whatever result connectVerified returns.
        return connectVerified(context, playerId, report);
    }
    public Result activateMultiplayer(
            WaypointStorageContext context,
            UUID playerId
    ) {
        if (!valid(context, playerId, WaypointStorageContext.Kind.MULTIPLAYER)) {
            return new Result(
                    Status.INVALID_IDENTITY,
                    null,
                    ClientWaypointRepository.LoadSource.EMPTY,
                    List.of()
            );
        }
        // Multiplayer skips migration, so its results carry a null migration report.
        return connectVerified(context, playerId, null);
    }
    /**
     * Propagates any IOException thrown while the session disconnects.
     */
    public void deactivate() throws IOException {
        operations.disconnect();
    }
    private Result connectVerified(
            WaypointStorageContext context,
            UUID playerId,
            ClientWaypointMigration.Report migrationReport
    ) {
        // Reads storage directly before connecting. An EMPTY load that still produced warnings is
        // treated as unreadable, and returning here avoids connecting operations to it.
        ClientWaypointRepository.LoadResult probe = repository.load(context, playerId);
        if (probe.source() == ClientWaypointRepository.LoadSource.EMPTY
                && !probe.warnings().isEmpty()) {
            return new Result(
                    Status.STORAGE_UNREADABLE,
                    migrationReport,
                    probe.source(),
                    probe.warnings()
            );
        }
        try {
            // The same test is applied again to the connected load, because it is a separate read
            // from the probe; on failure, the session just opened is disconnected before
            // returning.
            ClientWaypointRepository.LoadResult connected = operations.connect(context, playerId);
            if (connected.source() == ClientWaypointRepository.LoadSource.EMPTY
                    && !connected.warnings().isEmpty()) {
                operations.disconnect();
                return new Result(
                        Status.STORAGE_UNREADABLE,
                        migrationReport,
                        connected.source(),
                        connected.warnings()
                );
            }
            return new Result(
                    Status.ACTIVE,
                    migrationReport,
                    connected.source(),
                    connected.warnings()
            );
        } catch (IOException exception) {
            // Reached on an IOException from connect or from the disconnect above; the warning is
            // the exception message, or the class name when the message is null.
            return new Result(
                    Status.IO_FAILURE,
                    migrationReport,
                    ClientWaypointRepository.LoadSource.EMPTY,
                    List.of(Objects.toString(exception.getMessage(), exception.getClass().getName()))
            );
        }
    }
    private static boolean valid(
            WaypointStorageContext context,
            UUID playerId,
            WaypointStorageContext.Kind expectedKind
    ) {
        // False for a null context or player id, or when the context kind differs from the kind
        // this entry point handles.
        return context != null && playerId != null && context.kind() == expectedKind;
    }
}
