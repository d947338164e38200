/*
 * Records a death waypoint when the player is seen to die and, while auto-removal is enabled,
 * deletes death waypoints that the automation rules mark for removal. `tick` is called once per
 * game tick with a PlayerSample and the live ClientWaypointOperations. Between calls the
 * controller keeps its own tick counter, a flag latched at death, a respawn grace deadline and the
 * set of armed waypoint ids. A death only counts after an alive sample has been seen, and
 * `resetSession` returns all of that state to its starting values for a new session.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointAutomation;
import com.zalvovo.mods.waypoints.common.WaypointShape;

import java.time.Clock;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public final class ClientDeathpointController {
    /**
     * Upper bound on kept death waypoints; after each successful creation, the oldest ones beyond
     * this count are deleted.
     */
    public static final int MAX_DEATHPOINTS = 10;
    /**
     * For example, 14:05 formats as "2:05 PM", giving the name "Death 2:05 PM"; the fixed US
     * locale keeps the AM/PM text independent of the system locale.
     */
    private static final DateTimeFormatter DEATH_TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    private final Clock clock;
    public record PlayerSample(
            boolean alive,
            String dimension,
            double x,
            double y,
            double z,
            int blockX,
            int blockY,
            int blockZ
    ) {}
    public record TickResult(boolean created, int removed) {
        public static final TickResult NONE = new TickResult(false, 0);
    }
    /**
     * Ids of death waypoints that shouldArmDeathpoint accepted since the last respawn;
     * shouldRemoveDeathpoint is told whether each point is in this set.
     */
    private final Set<UUID> armed = new HashSet<>();
    private long ticks;
    /**
     * Starts at GRACE_TICKS, so no removal scan runs during the first GRACE_TICKS ticks of a
     * session.
     */
    private long graceUntil = WaypointAutomation.GRACE_TICKS;
    private boolean observedAlive;
    private boolean deathLatched;
    public ClientDeathpointController() {
        this(Clock.systemDefaultZone());
    }
    ClientDeathpointController(Clock clock) {
        this.clock = clock;
    }
    public TickResult tick(PlayerSample sample, ClientWaypointOperations operations) {
        // Counted before the connection check, so the grace deadline and the every-20-ticks
        // cadence follow calls to tick, not connected time.
        ticks++;
        if (sample == null || operations == null || !operations.connected()) return TickResult.NONE;
        if (!sample.alive()) {
            // Dead samples repeat every tick while the player stays dead; the latch limits
            // creation to one waypoint per death, and requiring an earlier alive sample skips a
            // session whose first samples are already dead.
            if (!observedAlive || deathLatched) return TickResult.NONE;
            deathLatched = true;
            Waypoint deathpoint = new Waypoint(
                    UUID.randomUUID(),
                    deathpointName(LocalTime.now(clock)),
                    "Deaths",
                    "Automatically recorded death location",
                    "minecraft:skeleton_skull",
                    sample.dimension(),
                    sample.blockX(),
                    sample.blockY(),
                    sample.blockZ(),
                    0xFF4D5A,
                    WaypointShape.SKULL,
                    true,
                    true,
                    true,
                    true,
                    clock.millis(),
                    "",
                    ""
            );
            // Any other result, such as FULL or INVALID, leaves created false, and no trimming
            // runs.
            boolean created = operations.create(deathpoint) == ClientWaypointOperations.Result.CREATED;
            if (created) trimOldDeathpoints(operations);
            // Trimmed waypoints are not counted in removed; only the auto-removal scan reports
            // removals.
            return new TickResult(created, 0);
        }

        observedAlive = true;
        // This is the first alive sample after a death: clearing the latch lets the next death
        // record again, a new grace window of GRACE_TICKS starts now, and armed ids are forgotten.
        if (deathLatched) {
            deathLatched = false;
            graceUntil = ticks + WaypointAutomation.GRACE_TICKS;
            armed.clear();
        }
        if (!operations.preferences().autoRemoveDeathpoints()) {
            // Everything is disarmed while auto-removal is off, so turning it back on requires
            // points to be armed afresh.
            armed.clear();
            return TickResult.NONE;
        }
        // After respawn grace, scan once per second (20 ticks).
        if (ticks < graceUntil || ticks % 20L != 0) {
            return TickResult.NONE;
        }

        // current collects the ids of every deathpoint still listed; retainAll below drops armed
        // ids whose waypoint was deleted elsewhere.
        Set<UUID> current = new HashSet<>();
        List<Waypoint> points = operations.list();
        for (Waypoint point : points) {
            if (!point.deathpoint()) continue;
            current.add(point.id());
            if (WaypointAutomation.shouldArmDeathpoint(
                    sample.dimension(), sample.x(), sample.y(), sample.z(), point
            )) {
                armed.add(point.id());
            }
        }
        armed.retainAll(current);

        int removed = 0;
        // points is the list read before any deletion, and delete builds a fresh list, so deleting
        // here does not disturb this loop; only a DELETED result is counted.
        for (Waypoint point : points) {
            if (WaypointAutomation.shouldRemoveDeathpoint(
                    sample.dimension(),
                    sample.x(),
                    sample.y(),
                    sample.z(),
                    point,
                    armed.contains(point.id())
            ) && operations.delete(point.id()) == ClientWaypointOperations.Result.DELETED) {
                armed.remove(point.id());
                removed++;
            }
        }
        return new TickResult(false, removed);
    }
    /**
     * Restores every field except the clock to its initial value, so the next session starts
     * inside a grace window and needs a fresh alive sample before it can record a death.
     */
    public void resetSession() {
        ticks = 0;
        graceUntil = WaypointAutomation.GRACE_TICKS;
        observedAlive = false;
        deathLatched = false;
        armed.clear();
    }
    static String deathpointName(LocalTime time) {
        return "Death " + time.format(DEATH_TIME);
    }
    /**
     * Sorts deathpoints oldest first by createdAt and deletes the leading surplus. With 12
     * deathpoints the loop runs for indexes 0 and 1, leaving the newest 10; with 10 or fewer it
     * does nothing. Delete results are ignored.
     */
    private static void trimOldDeathpoints(ClientWaypointOperations operations) {
        List<Waypoint> deathpoints = operations.list().stream()
                .filter(Waypoint::deathpoint)
                .sorted(Comparator.comparingLong(Waypoint::createdAt))
                .toList();
        for (int index = 0; index < deathpoints.size() - MAX_DEATHPOINTS; index++) {
            operations.delete(deathpoints.get(index).id());
        }
    }
}
