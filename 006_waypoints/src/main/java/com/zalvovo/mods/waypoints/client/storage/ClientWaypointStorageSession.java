/*
 * Tracks the single connected storage context and its current snapshot, and batches in-memory
 * changes into delayed saves through the repository. connect loads the snapshot, update replaces
 * it and schedules a save, and flushIfDue, polled with the current time, performs that save.
 * disconnect writes any pending change before clearing state.
 */
package com.zalvovo.mods.waypoints.client.storage;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;
import java.util.function.UnaryOperator;

/** Keeps immutable snapshots in memory and enforces disconnect/debounced-save lifecycle. */
public final class ClientWaypointStorageSession {
    public static final long DEFAULT_SAVE_DELAY_MILLIS = 2_000L;

    private final ClientWaypointRepository repository;
    private WaypointStorageContext context;
    private UUID playerId;
    private ClientWaypointSnapshot snapshot = ClientWaypointSnapshot.empty();
    private ClientWaypointRepository.LoadResult lastLoad;
    private boolean dirty;
    /**
     * Zero means no save is scheduled; otherwise it holds the millisecond time from which
     * flushIfDue will save.
     */
    private long saveDueAt;

    public ClientWaypointStorageSession(ClientWaypointRepository repository) {
        this.repository = Objects.requireNonNull(repository, "repository");
    }

    /**
     * Flushes and clears any previous context first. If that save throws, the exception escapes
     * before any field is overwritten and the previous context stays connected; the load itself
     * never throws.
     */
    public ClientWaypointRepository.LoadResult connect(WaypointStorageContext newContext, UUID newPlayerId) throws IOException {
        disconnect();
        context = Objects.requireNonNull(newContext, "newContext");
        playerId = Objects.requireNonNull(newPlayerId, "newPlayerId");
        lastLoad = repository.load(context, playerId);
        snapshot = lastLoad.snapshot();
        dirty = false;
        saveDueAt = 0L;
        return lastLoad;
    }

    public void update(UnaryOperator<ClientWaypointSnapshot> change, long nowMillis) {
        ensureConnected();
        snapshot = Objects.requireNonNull(change.apply(snapshot), "updated snapshot");
        dirty = true;
        // Only the first change after a save sets the deadline, so steady edits cannot postpone
        // saving: a change at 1000 sets 3000, and a later change at 2500 leaves it at 3000.
        if (saveDueAt == 0L) saveDueAt = nowMillis + DEFAULT_SAVE_DELAY_MILLIS;
    }

    public boolean flushIfDue(long nowMillis) throws IOException {
        if (dirty && nowMillis >= saveDueAt) {
            flush();
            return true;
        }
        return false;
    }

    /**
     * If save throws, dirty and saveDueAt stay set, so the next flushIfDue call retries at once.
     */
    public void flush() throws IOException {
        if (!dirty) return;
        ensureConnected();
        repository.save(context, playerId, snapshot);
        dirty = false;
        saveDueAt = 0L;
    }

    public void disconnect() throws IOException {
        flush();
        context = null;
        playerId = null;
        snapshot = ClientWaypointSnapshot.empty();
        lastLoad = null;
        dirty = false;
        saveDueAt = 0L;
    }

    public boolean connected() { return context != null; }
    public ClientWaypointSnapshot snapshot() { return snapshot; }
    public ClientWaypointRepository.LoadResult lastLoad() { return lastLoad; }

    private void ensureConnected() {
        if (!connected()) throw new IllegalStateException("No waypoint storage context is connected");
    }
}
