/*
 * Mirrors the waystones the client knows into this mod's waypoint store. register subscribes two
 * listeners to Balm events through reflection. A known-list event replaces the KNOWN map
 * wholesale, while an update event only refreshes an entry already in it. Each event is turned
 * into ClientWaystoneRecord values on the calling thread and then applied through runOnClient,
 * where a connection generation counter drops work captured before the latest connect or
 * disconnect. storageActivated rereads the Waystones client cache and imports everything, and each
 * import reports newly added waypoints as a status message.
 */
package com.zalvovo.mods.waypoints.integration;

import com.zalvovo.mods.waypoints.TOBIsWaypoints;
import com.zalvovo.mods.waypoints.client.ClientWaypointRuntime;
import com.zalvovo.mods.waypoints.client.WaypointClientState;
import com.zalvovo.mods.waypoints.client.storage.ClientWaystoneImporter;
import com.zalvovo.mods.waypoints.client.storage.ClientWaystoneRecord;
import com.zalvovo.mods.waypoints.common.Waypoint;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;

/** Bridges Waystones' client discovery events into this mod with a runtime-only Balm dependency. */
public final class WaystonesCompat {
    private static final String BALM = "net.blay09.mods.balm.api.Balm";
    private static final String BALM_EVENTS =
            "net.blay09.mods.balm.api.event.BalmEvents";
    private static final String KNOWN_EVENT =
            "net.blay09.mods.waystones.api.KnownWaystonesEvent";
    private static final String UPDATE_EVENT =
            "net.blay09.mods.waystones.api.WaystoneUpdateReceivedEvent";
    private static final String WAYSTONE_API =
            "net.blay09.mods.waystones.api.IWaystone";
    private static final String PLAYER_WAYSTONE_MANAGER =
            "net.blay09.mods.waystones.core.PlayerWaystoneManager";
    private static final Consumer<Object> KNOWN_LISTENER = WaystonesCompat::onKnownWaystones;
    private static final Consumer<Object> UPDATE_LISTENER = WaystonesCompat::onWaystoneUpdate;
    private static final ClientWaystoneImporter IMPORTER = new ClientWaystoneImporter();
    /**
     * Keyed by waystone UUID; the LinkedHashMap keeps insertion order, so imports see records in
     * the order they were received.
     */
    private static final Map<UUID, ClientWaystoneRecord> KNOWN = new LinkedHashMap<>();
    private static boolean registered;
    /**
     * Volatile because listeners read these fields when capturing the generation, and queued
     * actions read them again later.
     */
    private static volatile boolean acceptingEvents;
    private static volatile long connectionGeneration;

    private WaystonesCompat() {}

    /**
     * Idempotent once it has succeeded, but registered is set only after both subscriptions, so
     * any reflective failure leaves it false and propagates to the caller.
     */
    public static synchronized void register() throws ReflectiveOperationException {
        if (registered) {
            return;
        }
        Class<?> balm = Class.forName(BALM);
        Class<?> balmEvents = Class.forName(BALM_EVENTS);
        Object events = balm.getMethod("getEvents").invoke(null);
        Method onEvent = balmEvents.getMethod("onEvent", Class.class, Consumer.class);
        onEvent.invoke(events, Class.forName(KNOWN_EVENT), KNOWN_LISTENER);
        onEvent.invoke(events, Class.forName(UPDATE_EVENT), UPDATE_LISTENER);
        registered = true;
    }

    public static void storageActivated() {
        runOnClient(() -> {
            // Refresh runs before the import so the import works from the cache's current list; if
            // the refresh returns early, the existing KNOWN contents are imported instead.
            refreshFromClientCache();
            importKnown();
        });
    }

    public static void connectionStarted() {
        // Bumping the generation invalidates queued actions: an event captured at generation 3 is
        // ignored once a connect or disconnect has raised the counter to 4.
        connectionGeneration++;
        acceptingEvents = true;
        KNOWN.clear();
    }

    public static void disconnected() {
        connectionGeneration++;
        acceptingEvents = false;
        KNOWN.clear();
    }

    private static void onKnownWaystones(Object event) {
        try {
            Object raw = event.getClass().getMethod("getWaystones").invoke(event);
            // Anything other than a List is ignored, and elements that extract rejects are skipped
            // rather than failing the whole event.
            if (!(raw instanceof List<?> waystones)) {
                return;
            }
            List<ClientWaystoneRecord> records = new ArrayList<>();
            for (Object waystone : waystones) {
                ClientWaystoneRecord record = extract(waystone);
                if (record != null) {
                    records.add(record);
                }
            }
            // Captured before the hand-off so the queued action can tell whether a connect or
            // disconnect happened in between.
            long eventGeneration = connectionGeneration;
            runOnClient(() -> {
                if (!acceptingEvents || eventGeneration != connectionGeneration) {
                    return;
                }
                // Full replacement: a waystone missing from the new list also drops out of KNOWN.
                KNOWN.clear();
                records.forEach(record -> KNOWN.put(record.id(), record));
                importKnown();
            });
        } catch (ReflectiveOperationException | ClassCastException e) {
            TOBIsWaypoints.LOGGER.error("Could not read the client-known Waystones list", e);
        }
    }

    private static void onWaystoneUpdate(Object event) {
        try {
            Object waystone = event.getClass().getMethod("getWaystone").invoke(event);
            ClientWaystoneRecord record = extract(waystone);
            if (record == null) {
                return;
            }
            long eventGeneration = connectionGeneration;
            runOnClient(() -> {
                if (!acceptingEvents || eventGeneration != connectionGeneration) {
                    return;
                }
                // Updates for ids that are not already known are ignored, so an update event can
                // never add a waystone by itself.
                if (!KNOWN.containsKey(record.id())) {
                    return;
                }
                KNOWN.put(record.id(), record);
                importRecords(List.of(record));
            });
        } catch (ReflectiveOperationException | ClassCastException e) {
            TOBIsWaypoints.LOGGER.error("Could not read a known Waystone update", e);
        }
    }

    /**
     * Returns null for a null object, an object that is not an IWaystone, one whose isValid is
     * false, or one missing its id, position or dimension; a null name is passed through.
     */
    private static ClientWaystoneRecord extract(Object waystone)
            throws ReflectiveOperationException {
        if (waystone == null) {
            return null;
        }
        Class<?> api = Class.forName(WAYSTONE_API);
        if (!api.isInstance(waystone) || !((Boolean) api.getMethod("isValid").invoke(waystone))) {
            return null;
        }
        UUID id = (UUID) api.getMethod("getWaystoneUid").invoke(waystone);
        BlockPos pos = (BlockPos) api.getMethod("getPos").invoke(waystone);
        ResourceKey<?> dimension =
                (ResourceKey<?>) api.getMethod("getDimension").invoke(waystone);
        String name = (String) api.getMethod("getName").invoke(waystone);
        if (id == null || pos == null || dimension == null) {
            return null;
        }
        return new ClientWaystoneRecord(
                id,
                name,
                dimension.m_135782_().toString(),
                pos.m_123341_(),
                pos.m_123342_(),
                pos.m_123343_());
    }

    private static void importKnown() {
        // Copies the values so the importer works on a snapshot that later changes to KNOWN cannot
        // affect.
        importRecords(List.copyOf(KNOWN.values()));
    }

    private static void refreshFromClientCache() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Does nothing without a player or while events are not accepted, which leaves KNOWN
        // unchanged.
        if (player == null || !acceptingEvents) {
            return;
        }
        try {
            Object raw = Class.forName(PLAYER_WAYSTONE_MANAGER)
                    .getMethod("getWaystones", Player.class)
                    .invoke(null, player);
            if (!(raw instanceof List<?> waystones)) {
                return;
            }
            // Fills a fresh map first, so a reflective failure partway through leaves KNOWN as it
            // was.
            Map<UUID, ClientWaystoneRecord> refreshed = new LinkedHashMap<>();
            for (Object waystone : waystones) {
                ClientWaystoneRecord record = extract(waystone);
                if (record != null) {
                    refreshed.put(record.id(), record);
                }
            }
            KNOWN.clear();
            KNOWN.putAll(refreshed);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Logged at debug level because a failure here is expected until the cache exists, and
            // the known-list event fills KNOWN later.
            TOBIsWaypoints.LOGGER.debug(
                    "Waystones client cache was not yet available; waiting for its known-list event",
                    e);
        }
    }

    private static void importRecords(List<ClientWaystoneRecord> records) {
        // While the runtime is inactive the records stay only in KNOWN until a later importKnown.
        if (!ClientWaypointRuntime.active()) {
            return;
        }
        // Snapshot taken before the import so a single new waypoint can be found by difference: if
        // before holds A and B and the list afterwards holds A, B and C, the message names C,
        // falling back to an empty string if nothing new is found.
        List<Waypoint> before = ClientWaypointRuntime.operations().list();
        ClientWaystoneImporter.ImportResult result =
                IMPORTER.importKnown(records, ClientWaypointRuntime.operations());
        if (result.added() == 1) {
            // The message names the waystone that is new: the waypoint that was not there before.
            String added = ClientWaypointRuntime.operations().list().stream()
                    .filter(point -> !before.contains(point))
                    .findFirst()
                    .map(Waypoint::name)
                    .orElse("");
            WaypointClientState.status(
                    "message.tobis_waypoints.waystone_added", added);
        } else if (result.added() > 1) {
            WaypointClientState.status(
                    "message.tobis_waypoints.waystones_added",
                    Integer.toString(result.added()));
        }
    }

    /**
     * Either runs the action in place or hands it to minecraft.execute, depending on the check on
     * minecraft; queued actions can run after a connect or disconnect, which is why callers
     * recheck the generation.
     */
    private static void runOnClient(Runnable action) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.m_18695_()) {
            action.run();
        } else {
            minecraft.execute(action);
        }
    }
}
