/*
 * Runs a booted client and world through ticks to check an action-bar alert on nearing a waypoint,
 * and deathpoints that appear on death, go when the player returns and are capped at ten. Each
 * test starts from a reset world with recorded messages cleared.
 */
package com.zalvovo.mods.waypoints.client;

import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.MC;
import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.add;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalvovo.mods.waypoints.common.Waypoint;

import host.Host;
import net.minecraft.server.level.ServerPlayer;

class WaypointAlertsTest {
    private ServerPlayer player;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void join() {
        Host.resetWorld();
        player = Host.join("Steve", 0);
        Host.tick(3);
        MC.shownMessages.clear();
    }

    /**
     * Counts only exact copies of the alert expected for Camp, so other messages never change the
     * count.
     */
    private static long alerts() {
        return MC.shownMessages.stream().filter("actionbar: Camp is 20m away"::equals).count();
    }

    private static List<Waypoint> deathpoints() {
        return WaypointClientState.all().stream().filter(Waypoint::deathpoint).toList();
    }

    @Test
    void comingNearAWaypointAlertsOncePerApproach() {
        // Camp is at x 30: from near x 0 it is about 30 off and stays silent; once placed at x
        // 10.5 it is 20 off and alerts once over 40 ticks; going out to -40.5 and back gives a
        // second alert.
        add("Camp", "General", "minecraft:overworld", 30, 0, false);
        Host.tick(20);
        assertEquals(0, alerts());
        MC.f_91074_.m_6034_(10.5, 64, 0.5);
        Host.tick(40);
        assertEquals(1, alerts());
        MC.f_91074_.m_6034_(-40.5, 64, 0.5);
        Host.tick(20);
        MC.f_91074_.m_6034_(10.5, 64, 0.5);
        Host.tick(20);
        assertEquals(2, alerts());
    }

    @Test
    void deathLeavesADeathpointThatGoesWhenThePlayerComesBack() {
        player.m_8999_(player.m_284548_(), 40.5, 64, 0.5, 0, 0);
        player.die();
        Host.tick(1);
        Waypoint death = deathpoints().get(0);
        assertTrue(death.name().matches("Death \\d{1,2}:\\d\\d [AP]M"), death.name());
        // The death happened at (40.5, 64, 0.5), and the deathpoint keeps whole blocks 40, 64, 0.
        assertEquals(List.of("Deaths", "minecraft:skeleton_skull", 40, 64, 0), List.of(death.group(), death.icon(), death.x(), death.y(), death.z()));
        assertTrue(MC.shownMessages.contains("actionbar: Deathpoint saved."));

        Host.respawn(player);
        // After 230 ticks the deathpoint is still there; it goes only once the client player is
        // placed back at x 40.5.
        Host.tick(230);
        assertEquals(1, deathpoints().size());
        MC.f_91074_.m_6034_(40.5, 64, 0.5);
        Host.tick(20);
        assertTrue(deathpoints().isEmpty());
        assertTrue(MC.shownMessages.contains("actionbar: Deathpoint removed."));
    }

    @Test
    void onlyTheNewestTenDeathpointsAreKept() {
        for (int i = 0; i < 11; i++) {
            player.die();
            Host.tick(1);
            // respawn returns the new player entity, so it is reassigned before the next die call;
            // eleven deaths leave ten deathpoints.
            player = Host.respawn(player);
            Host.tick(1);
        }
        assertEquals(10, deathpoints().size());
    }
}
