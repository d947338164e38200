/*
 * Applies waypoint changes for the connected storage session. Each change builds a whole new
 * ClientWaypointSnapshot and hands it to the session together with the current time from clock.
 * Reads go straight to the session's current snapshot, and each mutator re-reads it, replaces the
 * waypoint list or a single component, and copies the rest. Connection calls pass through to the
 * session, and most mutators report their outcome as a Result value.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.client.WaypointShareCodec;
import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointPreferences;
import com.zalvovo.mods.waypoints.common.WaypointSavedData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.LongSupplier;

/// Waypoint mutations on the session's immutable snapshot. Persisting happens through `flushIfDue` and `flush`.
public final class ClientWaypointOperations {
    private final ClientWaypointStorageSession session;
    /**
     * Millisecond time source passed to the session with each update and each flushIfDue; the
     * public constructor uses System.currentTimeMillis.
     */
    private final LongSupplier clock;

    /**
     * ClientDeathpointController compares results against CREATED and DELETED.
     */
    public enum Result { CREATED, UPDATED, DELETED, DUPLICATE, INVALID, NOT_FOUND, FULL }
    /**
     * waypoint holds the decoded waypoint when result is CREATED, and is null otherwise.
     */
    public record ImportResult(Result result, Waypoint waypoint) {}

    public ClientWaypointOperations(ClientWaypointStorageSession session) {
        this(session, System::currentTimeMillis);
    }

    ClientWaypointOperations(ClientWaypointStorageSession session, LongSupplier clock) {
        this.session = Objects.requireNonNull(session, "session");
        this.clock = Objects.requireNonNull(clock, "clock");
    }

    public ClientWaypointRepository.LoadResult connect(WaypointStorageContext context, UUID playerId) throws IOException {
        return session.connect(context, playerId);
    }
    public void disconnect() throws IOException { session.disconnect(); }
    public boolean connected() { return session.connected(); }

    public List<Waypoint> list() { return session.snapshot().waypoints(); }
    public Optional<Waypoint> find(UUID waypointId) {
        return list().stream().filter(waypoint -> waypoint.id().equals(waypointId)).findFirst();
    }
    public UUID trackedWaypointId() { return session.snapshot().trackedWaypointId(); }

    /**
     * Checks run in order: null or invalid input, then an existing id (DUPLICATE), then capacity
     * (FULL when the list already holds MAX_WAYPOINTS); only after all of them is the sanitized
     * waypoint appended at the end.
     */
    public Result create(Waypoint raw) {
        if (raw == null) return Result.INVALID;
        Waypoint waypoint = raw.sanitized();
        if (!waypoint.structurallyValid()) return Result.INVALID;
        if (find(waypoint.id()).isPresent()) return Result.DUPLICATE;
        if (list().size() >= WaypointSavedData.MAX_WAYPOINTS) return Result.FULL;
        replaceWaypoints(appended(list(), waypoint));
        return Result.CREATED;
    }

    /**
     * Replaces the first waypoint with the same id in place, keeping its position in the list, and
     * stores the sanitized copy; NOT_FOUND leaves the snapshot untouched.
     */
    public Result edit(Waypoint raw) {
        if (raw == null) return Result.INVALID;
        Waypoint waypoint = raw.sanitized();
        if (!waypoint.structurallyValid()) return Result.INVALID;
        List<Waypoint> updated = new ArrayList<>(list());
        for (int index = 0; index < updated.size(); index++) {
            if (updated.get(index).id().equals(waypoint.id())) {
                updated.set(index, waypoint);
                replaceWaypoints(updated);
                return Result.UPDATED;
            }
        }
        return Result.NOT_FOUND;
    }

    public Result delete(UUID waypointId) {
        // A null id is reported as NOT_FOUND rather than failing.
        Optional<Waypoint> removed = waypointId == null ? Optional.empty() : find(waypointId);
        if (removed.isEmpty()) return Result.NOT_FOUND;
        // Removes every waypoint with this id, not only the one find returned.
        List<Waypoint> updated = list().stream().filter(w -> !w.id().equals(waypointId)).toList();
        ClientWaypointSnapshot current = session.snapshot();
        // Deleting the tracked waypoint clears tracking, so tracking does not refer to a removed
        // id.
        UUID tracked = waypointId.equals(current.trackedWaypointId()) ? null : current.trackedWaypointId();
        Set<UUID> suppressed = new LinkedHashSet<>(current.suppressedWaystones());
        // When importedFromWaystones() is true, externalId is parsed as a UUID and added to the
        // suppressed set; an externalId that does not parse is skipped, and the delete still
        // succeeds.
        if (removed.get().importedFromWaystones()) {
            try { suppressed.add(UUID.fromString(removed.get().externalId())); } catch (IllegalArgumentException ignored) {}
        }
        update(new ClientWaypointSnapshot(
                updated,
                current.preferences(),
                tracked,
                suppressed,
                current.settings(),
                current.migration()
        ));
        return Result.DELETED;
    }

    /**
     * Rebuilds the waypoint with only visible changed and routes it through edit, so it is
     * sanitized and validated like any other edit.
     */
    public Result setVisible(UUID waypointId, boolean visible) {
        Optional<Waypoint> found = find(waypointId);
        if (found.isEmpty()) return Result.NOT_FOUND;
        Waypoint waypoint = found.get();
        Waypoint updated = new Waypoint(
                waypoint.id(),
                waypoint.name(),
                waypoint.group(),
                waypoint.note(),
                waypoint.icon(),
                waypoint.dimension(),
                waypoint.x(),
                waypoint.y(),
                waypoint.z(),
                waypoint.color(),
                waypoint.shape(),
                visible,
                waypoint.favorite(),
                waypoint.beacon(),
                waypoint.deathpoint(),
                waypoint.createdAt(),
                waypoint.externalSource(),
                waypoint.externalId()
        );
        return edit(updated);
    }

    /**
     * A null id is accepted and clears tracking, while a non-null id must match an existing
     * waypoint; otherwise the result is UPDATED.
     */
    public Result track(UUID waypointId) {
        if (waypointId != null && find(waypointId).isEmpty()) return Result.NOT_FOUND;
        ClientWaypointSnapshot current = session.snapshot();
        update(new ClientWaypointSnapshot(
                current.waypoints(),
                current.preferences(),
                waypointId,
                current.suppressedWaystones(),
                current.settings(),
                current.migration()
        ));
        return Result.UPDATED;
    }

    /**
     * Replaces the preferences wholesale, storing the argument as given.
     */
    public void setPreferences(WaypointPreferences preferences) {
        ClientWaypointSnapshot current = session.snapshot();
        update(new ClientWaypointSnapshot(
                current.waypoints(),
                preferences,
                current.trackedWaypointId(),
                current.suppressedWaystones(),
                current.settings(),
                current.migration()
        ));
    }

    public void setSettings(ClientWaypointSettings settings) {
        ClientWaypointSnapshot current = session.snapshot();
        update(new ClientWaypointSnapshot(
                current.waypoints(),
                current.preferences(),
                current.trackedWaypointId(),
                current.suppressedWaystones(),
                settings,
                current.migration()
        ));
    }

    public WaypointPreferences preferences() { return session.snapshot().preferences(); }

    public ClientWaypointSettings settings() { return session.snapshot().settings(); }

    public Set<UUID> suppressedWaystones() { return session.snapshot().suppressedWaystones(); }

    public Optional<String> exportWaypoint(UUID waypointId) {
        return find(waypointId).map(WaypointShareCodec::encode);
    }

    /**
     * Returns INVALID when the text does not decode. A waypoint matching on shared content is
     * refused as DUPLICATE even with a different id, and create may still return DUPLICATE by id,
     * FULL or INVALID.
     */
    public ImportResult importWaypoint(String sharedText) {
        Optional<Waypoint> decoded = WaypointShareCodec.decode(sharedText);
        if (decoded.isEmpty()) return new ImportResult(Result.INVALID, null);
        Waypoint waypoint = decoded.get();
        if (list().stream().anyMatch(existing -> sameSharedWaypoint(existing, waypoint))) {
            return new ImportResult(Result.DUPLICATE, null);
        }
        Result result = create(waypoint);
        // The returned waypoint is the decoded one, not the sanitized copy that create stored.
        return new ImportResult(result, result == Result.CREATED ? waypoint : null);
    }

    /// Lets the session decide, from the current time, whether a pending save should be written now.
    public boolean flushIfDue() throws IOException {
        return session.flushIfDue(clock.getAsLong());
    }

    public void flush() throws IOException { session.flush(); }

    /**
     * Swaps in a new waypoint list while keeping every other component of the current snapshot.
     */
    private void replaceWaypoints(List<Waypoint> waypoints) {
        ClientWaypointSnapshot current = session.snapshot();
        update(new ClientWaypointSnapshot(
                waypoints,
                current.preferences(),
                current.trackedWaypointId(),
                current.suppressedWaystones(),
                current.settings(),
                current.migration()
        ));
    }

    /**
     * The function ignores its input and installs the prebuilt snapshot, so it replaces whatever
     * the session holds at that moment; the current clock time is passed along with it.
     */
    private void update(ClientWaypointSnapshot snapshot) {
        session.update(ignored -> snapshot, clock.getAsLong());
    }

    private static List<Waypoint> appended(List<Waypoint> existing, Waypoint waypoint) {
        List<Waypoint> updated = new ArrayList<>(existing);
        updated.add(waypoint);
        return updated;
    }

    /**
     * Content comparison used by importWaypoint; id, visible, favorite, deathpoint, createdAt and
     * the external fields are left out.
     */
    private static boolean sameSharedWaypoint(Waypoint left, Waypoint right) {
        return left.name().equals(right.name())
                && left.group().equals(right.group())
                && left.note().equals(right.note())
                && left.icon().equals(right.icon())
                && left.dimension().equals(right.dimension())
                && left.x() == right.x()
                && left.y() == right.y()
                && left.z() == right.z()
                && left.color() == right.color()
                && left.shape() == right.shape()
                && left.beacon() == right.beacon();
    }
}
