/*
 * Drives the client's waypoint storage end to end through Host. Each test resets the world and
 * joins Steve, acts through the manager-screen helpers shared with WaypointManagerScreenTest, and
 * then checks files on disk or the list read back after a server restart. MC.shownMessages is
 * shared static state, so it is cleared before every test.
 */
package com.zalvovo.mods.waypoints.client;

import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.MC;
import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.add;
import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.openManager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalvovo.mods.waypoints.WaypointConfig;
import com.zalvovo.mods.waypoints.client.storage.WaypointStorageContext;
import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointSavedData;
import com.zalvovo.mods.waypoints.common.WaypointShape;

import host.Host;
import net.minecraft.client.multiplayer.ServerData;

class WaypointStorageTest {
    /**
     * The name-based UUID that Minecraft gives offline player "Steve". The per-player file names
     * below are built from it.
     */
    private static final UUID STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void newWorld() {
        Host.resetWorld();
        // Cleared so that contains-checks and message lookups see only this test's action-bar
        // output.
        MC.shownMessages.clear();
    }

    private static void join() {
        Host.join("Steve", 0);
        // Three ticks give storage time to switch on. nothingActsUntilStorageIsActive shows it is
        // off straight after join and on one tick later.
        Host.tick(3);
    }

    private static void rejoin() {
        // A full server stop and start means the list after rejoin can come only from what storage
        // wrote, not from memory kept by the running session.
        Host.stopServer();
        Host.startServer();
        join();
    }

    private static List<String> names() {
        return WaypointClientState.all().stream().map(Waypoint::name).toList();
    }

    @Test
    void nothingActsUntilStorageIsActive() {
        Host.join("Steve", 0);
        openManager();
        // Right after join, storage is inactive, so Add only shows the action-bar notice and the
        // manager screen stays open.
        assertFalse(ClientWaypointRuntime.active());
        Host.clickButton("Add");
        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        assertTrue(MC.shownMessages.contains("actionbar: Waypoint storage is not available yet."));
        Host.tick(1);
        assertTrue(ClientWaypointRuntime.active());
        Host.clickButton("Add");
        assertInstanceOf(WaypointEditScreen.class, MC.f_91080_);
    }

    @Test
    void editsAreSavedAboutTwoSecondsLaterWithABackupAndReadBackOnTheNextJoin() throws Exception {
        join();
        Path file = Path.of("world", "tobis_waypoints", "waypoints-" + STEVE + ".dat");
        add("Home", "General", "minecraft:overworld", 10, 0, false);
        Host.tick(1);
        // The save is not written on the next tick.
        assertFalse(Files.exists(file));
        // The delay is timed by the clock, not by ticks: one tick before this sleep writes
        // nothing, and one tick after it writes both the file and its .bak copy.
        Thread.sleep(2100);
        Host.tick(1);
        assertTrue(Files.exists(file));
        assertTrue(Files.exists(Path.of(file + ".bak")));

        rejoin();
        assertEquals(List.of("Home"), names());
    }

    @Test
    void aServerJoinedByAddressKeepsItsWaypointsUnderTheGameFolder() throws Exception {
        Path servers = Path.of("tobis-waypoints-data");
        // Deletes from the deepest paths up (reverse order), so each folder is empty before it is
        // removed and the existence check can only pass on this run's write.
        if (Files.exists(servers)) try (var files = Files.walk(servers)) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        MC.setCurrentServer(new ServerData("Friends", "Play.Example.org:25565", false));
        try {
            join();
            add("Shop", "General", "minecraft:overworld", 10, 0, false);
            // Stopping the server is enough to write the file here, without the two-second wait
            // used in the single-player test.
            Host.stopServer();
            Path file = WaypointStorageContext.multiplayer(Path.of("."), "play.example.org").dataFile(STEVE);
            assertTrue(Files.exists(file));
            assertTrue(file.startsWith(servers.toAbsolutePath().resolve("servers")));
            // A server joined by address writes nothing into the world save folder.
            assertFalse(Files.exists(Path.of("world", "tobis_waypoints")));
            Host.startServer();
            join();
            assertEquals(List.of("Shop"), names());
        } finally {
            // Reset in finally so a failure cannot leave later tests believing they joined a
            // remote server.
            MC.setCurrentServer(null);
        }
    }

    @Test
    void theServersOldListMovesToTheClientOnce() {
        // Seeds the server-side saved data before the first join, the way an older list would sit
        // there.
        WaypointSavedData legacy = WaypointSavedData.get(Host.server());
        legacy.upsert(STEVE, new Waypoint(UUID.randomUUID(), "Old base", "General", "", "minecraft:compass", "minecraft:overworld",
                5, 64, 5, 0x39D7FF, WaypointShape.DIAMOND, true, false, true, false, 0L, "", ""));
        join();
        assertEquals(List.of("Old base"), names());
        // The import copies the entry and leaves the server's entry in place.
        assertEquals(1, legacy.get(STEVE).size());

        WaypointClientState.delete(WaypointClientState.all().get(0));
        rejoin();
        assertTrue(names().isEmpty());
        // The server still holds one entry, yet the deleted waypoint does not come back, so the
        // import runs only once per player.
        assertEquals(1, WaypointSavedData.get(Host.server()).get(STEVE).size());
    }

    @Test
    void displaySettingsGoFromTheConfigToStorageAndBackOnTheNextJoin() {
        join();
        try {
            WaypointConfig.SHOW_COMPASS.set(false);
            // Twenty ticks let the changed config value reach the stored settings.
            Host.tick(20);
            assertFalse(ClientWaypointRuntime.operations().settings().showCompass());
            Host.stopServer();
            // Flipped back while no one is joined. After joining, the stored false wins over the
            // config file's true.
            WaypointConfig.SHOW_COMPASS.set(true);
            Host.startServer();
            join();
            assertFalse(WaypointConfig.SHOW_COMPASS.get());
        } finally {
            // Restored in finally so the shared config does not leak into other tests.
            WaypointConfig.SHOW_COMPASS.set(true);
        }
    }
}
