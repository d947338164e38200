/*
 * Runs the per-connection lifecycle of client-held personal waypoint storage as a small state
 * machine. Login calls beginConnection, and each client tick calls tick, which waits until a
 * player and a level exist. It then activates storage either through a task on the integrated
 * server (singleplayer, with a legacy data read) or directly (multiplayer, keyed by server
 * address). Results pass through finishActivation on the client thread, where a generation counter
 * discards stale attempts. Once ACTIVE, ticks record deathpoints, copy display config into stored
 * settings and flush due writes. disconnect tears everything down, and any failure parks the
 * runtime in FAILED.
 */
package com.zalvovo.mods.waypoints.client;

import com.zalvovo.mods.waypoints.TOBIsWaypoints;
import com.zalvovo.mods.waypoints.client.storage.ClientDeathpointController;
import com.zalvovo.mods.waypoints.client.storage.ClientWaypointActivationGate;
import com.zalvovo.mods.waypoints.client.storage.ClientWaypointMigration;
import com.zalvovo.mods.waypoints.client.storage.ClientWaypointOperations;
import com.zalvovo.mods.waypoints.client.storage.ClientWaypointRepository;
import com.zalvovo.mods.waypoints.client.storage.ClientWaypointSettings;
import com.zalvovo.mods.waypoints.client.storage.ClientWaypointStorageSession;
import com.zalvovo.mods.waypoints.client.storage.LegacyWaypointReader;
import com.zalvovo.mods.waypoints.client.storage.LegacyWaypointSnapshot;
import com.zalvovo.mods.waypoints.client.storage.WaypointStorageContext;
import com.zalvovo.mods.waypoints.common.WaypointAuthority;
import com.zalvovo.mods.waypoints.common.WaypointSavedData;
import com.zalvovo.mods.waypoints.integration.OptionalCompatLoader;

import java.io.IOException;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class ClientWaypointRuntime {
    /**
     * Only WAITING_FOR_IDENTITY lets tick start an activation, and only ACTIVE runs per-tick work.
     * FAILED stays inert until beginConnection or disconnect resets it.
     */
    public enum State {
        DISCONNECTED,
        WAITING_FOR_IDENTITY,
        INITIALIZING,
        ACTIVE,
        FAILED
    }

    private static final ClientWaypointRepository REPOSITORY = new ClientWaypointRepository();
    /**
     * Guards generation and the teardown in disconnect against the singleplayer activation task,
     * which runs as a task submitted to the integrated server, not inside the client tick.
     */
    private static final Object ACTIVATION_LOCK = new Object();
    private static final ClientWaypointStorageSession SESSION = new ClientWaypointStorageSession(REPOSITORY);
    private static final ClientWaypointOperations OPERATIONS = new ClientWaypointOperations(SESSION);
    private static final ClientDeathpointController DEATHPOINTS = new ClientDeathpointController();
    private static final ClientWaypointActivationGate GATE =
            new ClientWaypointActivationGate(REPOSITORY, OPERATIONS, new ClientWaypointMigration(REPOSITORY));

    private static State state = State.DISCONNECTED;
    private static UUID playerId;
    private static MinecraftServer integratedServer;
    /**
     * Bumped for each activation attempt and each disconnect. An attempt whose captured value no
     * longer matches is ignored, so a late result cannot activate or fail a newer session.
     */
    private static long generation;
    private static ClientWaypointSettings preCutoverSettings;
    /**
     * Counts active ticks between settings checks. It is reset to 0 after each check and on
     * disconnect.
     */
    private static int settingsPoll;

    private ClientWaypointRuntime() {}

    public static void beginConnection() {
        // Tears down any previous session first, so a login without a logout still starts from a
        // fresh generation.
        disconnect();
        OptionalCompatLoader.clientConnectionStarted();
        // Taken before any storage loads, with privacy off and the list visible, so existing local
        // config can seed settings that were never stored.
        preCutoverSettings = ClientWaypointSettings.capture(false, true);
        state = State.WAITING_FOR_IDENTITY;
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (state == State.ACTIVE) {
            try {
                tickDeathpoints(minecraft);
                synchronizeDisplaySettings();
                // An IOException from any of these steps moves the runtime to FAILED, which stops
                // all per-tick work for this connection.
                OPERATIONS.flushIfDue();
            } catch (IOException exception) {
                fail("Unable to save personal waypoints safely.", exception);
            }
            return;
        }
        // Activation retries on each tick until both the player and the level exist.
        if (state != State.WAITING_FOR_IDENTITY || minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        UUID resolvedPlayer = minecraft.f_91074_.m_20148_();
        if (resolvedPlayer == null) {
            fail("Player identity is unavailable; personal waypoints were not loaded.", null);
            return;
        }
        MinecraftServer server = minecraft.m_91092_();
        if (server != null) {
            startSingleplayer(minecraft, server, resolvedPlayer);
        } else {
            startMultiplayer(minecraft, resolvedPlayer);
        }
    }

    private static void startSingleplayer(Minecraft minecraft, MinecraftServer server, UUID resolvedPlayer) {
        // State leaves WAITING_FOR_IDENTITY before the task is queued, so later ticks cannot start
        // a second attempt.
        state = State.INITIALIZING;
        playerId = resolvedPlayer;
        integratedServer = server;
        long attempt = ++generation;
        server.m_201446_(() -> {
            synchronized (ACTIVATION_LOCK) {
                // disconnect increments generation under the same lock. Once it has run, this task
                // exits without enabling authority for a dead session.
                if (attempt != generation) return;
                try {
                    WaypointStorageContext context = WaypointStorageContext.singleplayer(
                            server.m_129843_(LevelResource.f_78182_));
                    WaypointSavedData savedData = WaypointSavedData.get(server);
                    LegacyWaypointSnapshot legacy = new LegacyWaypointReader()
                            .read(savedData, context, resolvedPlayer);
                    // Authority is enabled before activation. Both the catch below and the
                    // inactive-result path in finishActivation disable it again.
                    WaypointAuthority.enableClientAuthority(resolvedPlayer);
                    ClientWaypointActivationGate.Result result = GATE.activateSingleplayer(
                            context, resolvedPlayer, legacy);
                    // The result hops back to the client thread. finishActivation rechecks
                    // generation there, because a disconnect can happen after this task releases
                    // the lock.
                    minecraft.execute(() -> finishActivation(
                            attempt, result, resolvedPlayer, server));
                } catch (RuntimeException exception) {
                    WaypointAuthority.disableClientAuthority(resolvedPlayer);
                    minecraft.execute(() -> failAttempt(
                            attempt,
                            "Legacy waypoint migration could not be verified; the old data was left untouched.",
                            exception));
                }
            }
        });
    }

    private static void startMultiplayer(Minecraft minecraft, UUID resolvedPlayer) {
        state = State.INITIALIZING;
        playerId = resolvedPlayer;
        long attempt = ++generation;
        try {
            ServerData serverData = minecraft.m_91089_();
            // Storage is keyed by the server address, so a missing or blank address leaves nothing
            // to key on.
            if (serverData == null || serverData.f_105363_ == null || serverData.f_105363_.isBlank()) {
                failAttempt(attempt,
                        "The server address is unavailable; personal waypoints were not loaded.", null);
                return;
            }
            WaypointStorageContext context = WaypointStorageContext.multiplayer(
                    minecraft.f_91069_.toPath(), serverData.f_105363_);
            // Runs inline on the client thread and passes a null server, because there is no
            // singleplayer authority to revoke.
            finishActivation(attempt, GATE.activateMultiplayer(context, resolvedPlayer), resolvedPlayer, null);
        } catch (RuntimeException exception) {
            failAttempt(attempt, "The server waypoint storage identity is invalid.", exception);
        }
    }

    private static void finishActivation(
            long attempt,
            ClientWaypointActivationGate.Result result,
            UUID resolvedPlayer,
            MinecraftServer server
    ) {
        // A stale attempt, or one arriving after the state left INITIALIZING, is undone. Storage
        // it may have opened is closed, and singleplayer authority is revoked.
        if (attempt != generation || state != State.INITIALIZING) {
            closeOperations();
            if (server != null) WaypointAuthority.disableClientAuthority(resolvedPlayer);
            return;
        }
        if (!result.active()) {
            if (server != null) WaypointAuthority.disableClientAuthority(resolvedPlayer);
            failAttempt(attempt, "Personal waypoint storage failed verification ("
                    + result.status() + ").", null);
            return;
        }
        state = State.ACTIVE;
        ClientWaypointSettings stored = OPERATIONS.settings();
        // A first cutover means no stored data existed, or a migration just completed or found an
        // empty source. For example, a COMPLETED migration with stored settings equal to DEFAULT
        // and a non-default snapshot adopts the snapshot.
        boolean firstCutover = result.loadSource() == ClientWaypointRepository.LoadSource.EMPTY
                || result.migration() != null && (result.migration().status()
                        == ClientWaypointMigration.Status.COMPLETED
                        || result.migration().status()
                                == ClientWaypointMigration.Status.EMPTY_SOURCE);
        if (firstCutover
                && stored.equals(ClientWaypointSettings.DEFAULT)
                && preCutoverSettings != null
                && !preCutoverSettings.equals(ClientWaypointSettings.DEFAULT)) {
            OPERATIONS.setSettings(preCutoverSettings);
            stored = preCutoverSettings;
        }
        stored.applyDisplayConfig();
        preCutoverSettings = null;
        WaypointClientState.requestOptionalCapabilities();
        OptionalCompatLoader.clientStorageActivated();
    }

    public static void disconnect() {
        UUID oldPlayer;
        MinecraftServer oldServer;
        synchronized (ACTIVATION_LOCK) {
            // Incrementing first invalidates any in-flight activation before storage is closed.
            generation++;
            closeOperations();
            oldPlayer = playerId;
            oldServer = integratedServer;
            playerId = null;
            integratedServer = null;
            state = State.DISCONNECTED;
            preCutoverSettings = null;
            settingsPoll = 0;
            DEATHPOINTS.resetSession();
        }
        OptionalCompatLoader.clientDisconnected();
        if (oldServer != null && oldPlayer != null) {
            // Authority is revoked through the old server's task queue, outside the lock, using
            // the values copied while the lock was held.
            oldServer.m_201446_(() -> WaypointAuthority.disableClientAuthority(oldPlayer));
        }
    }

    public static State state() {
        return state;
    }

    public static boolean active() {
        // ACTIVE alone is not enough; operations must also report a live connection.
        return state == State.ACTIVE && OPERATIONS.connected();
    }

    public static ClientWaypointOperations operations() {
        // Callers are expected to check active() first; otherwise this throws.
        if (!active()) throw new IllegalStateException("Client waypoint authority is not active");
        return OPERATIONS;
    }

    public static void updateSettings(ClientWaypointSettings settings) {
        operations().setSettings(settings);
        settings.applyDisplayConfig();
    }

    private static void synchronizeDisplaySettings() {
        // Compares only on every 20th active tick. Calls 1 to 19 return early, and the 20th resets
        // the counter and syncs.
        if (++settingsPoll < 20) return;
        settingsPoll = 0;
        ClientWaypointSettings stored = OPERATIONS.settings();
        // Privacy and list visibility are carried over from stored settings, so only config-driven
        // fields can differ. A write happens only on a real difference.
        ClientWaypointSettings current = ClientWaypointSettings.capture(
                stored.privacy(), stored.listVisible());
        if (!current.equals(stored)) OPERATIONS.setSettings(current);
    }

    private static void tickDeathpoints(Minecraft minecraft) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        boolean alive = !minecraft.f_91074_.m_21224_() && minecraft.f_91074_.m_21223_() > 0.0f;
        // Each tick the controller gets one sample of the player's state, dimension id and
        // position values. It may create or remove deathpoints through OPERATIONS and reports what
        // it did.
        ClientDeathpointController.TickResult result = DEATHPOINTS.tick(new ClientDeathpointController.PlayerSample(
                alive,
                minecraft.f_91073_.m_46472_().m_135782_().toString(),
                minecraft.f_91074_.m_20185_(),
                minecraft.f_91074_.m_20186_(),
                minecraft.f_91074_.m_20189_(),
                minecraft.f_91074_.m_146903_(),
                minecraft.f_91074_.m_146904_(),
                minecraft.f_91074_.m_146907_()), OPERATIONS);
        if (result.created()) WaypointClientState.status("message.tobis_waypoints.death", "");
        if (result.removed() > 0) WaypointClientState.status("message.tobis_waypoints.death_cleared", "");
    }

    private static void closeOperations() {
        try {
            GATE.deactivate();
        } catch (IOException exception) {
            TOBIsWaypoints.LOGGER.error("Could not flush client waypoint storage during disconnect", exception);
        }
    }

    private static void failAttempt(long attempt, String message, Throwable exception) {
        // Failures from superseded attempts are dropped, so they cannot mark a newer session
        // FAILED.
        if (attempt != generation) return;
        fail(message, exception);
    }

    private static void fail(String message, Throwable exception) {
        state = State.FAILED;
        if (exception != null) TOBIsWaypoints.LOGGER.error(message, exception);
        else TOBIsWaypoints.LOGGER.error(message);
        Minecraft minecraft = Minecraft.m_91087_();
        // The log entry is always written; the red chat line only appears when a local player
        // exists.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(Component.m_237113_(message).m_130940_(ChatFormatting.RED), false);
        }
    }
}
