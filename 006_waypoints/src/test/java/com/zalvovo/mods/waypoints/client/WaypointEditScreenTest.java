/*
 * Opens the editor from the manager's Add button and drives it with clicks at fixed screen points,
 * typing and backspaces, then checks the waypoint that Save leaves in WaypointClientState. It
 * covers both editor pages, refusal of bad input and leaving without saving, using helpers
 * imported from WaypointManagerScreenTest.
 */
package com.zalvovo.mods.waypoints.client;

import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.MC;
import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.backspace;
import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.frame;
import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.openManager;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointShape;

import host.Host;

class WaypointEditScreenTest {
    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void openEditor() {
        Host.resetWorld();
        Host.join("Steve", 0);
        Host.tick(3);
        MC.shownMessages.clear();
        openManager();
        Host.clickButton("Add");
        assertInstanceOf(WaypointEditScreen.class, MC.f_91080_);
    }

    /**
     * Sends a click straight to the open screen; the same point means a different field once the
     * page changes.
     */
    private static void click(int x, int y) {
        MC.f_91080_.m_6375_(x, y, 0);
    }

    @Test
    void bothPagesFillEveryFieldAndSaveStoresThem() {
        // Twelve backspaces clear the default name before typing; the group and dimension fields
        // are emptied the same way.
        backspace("New Waypoint".length());
        Host.type("Mine");
        click(213, 94);
        backspace("General".length());
        Host.type("Caves");
        click(213, 128);
        Host.type("Iron at the bottom");
        Host.clickButton("Chest");
        Host.clickButton("■");
        Host.clickButton("● Circle");
        // Toggle labels show the current state, so clicking Visible: ON, Favorite: OFF and Tall
        // Marker: ON saves visible false, favorite true and beacon false.
        Host.clickButton("Visible: ON");
        Host.clickButton("Favorite: OFF");
        Host.clickButton("Tall Marker: ON");
        assertTrue(frame().contains("text \"minecraft:overworld  •  X 0  Y 64  Z 0\""));

        Host.clickButton("Advanced");
        assertTrue(frame().contains("text \"ADVANCED LOCATION\""));
        // On the Advanced page (213, 92) is the dimension box, and (85, 132), (212, 132) and (339,
        // 132) are X, Y and Z.
        click(213, 92);
        backspace("minecraft:overworld".length());
        Host.type("minecraft:the_nether");
        click(85, 132);
        backspace(1);
        Host.type("-120");
        click(212, 132);
        // Y starts at 64; two backspaces empty it, and typing 7a0 ends as 70, so the letter is not
        // accepted.
        backspace(2);
        Host.type("7a0");
        click(339, 132);
        backspace(1);
        Host.type("35");
        Host.clickButton("Back");
        assertTrue(frame().contains("text \"minecraft:the_nether  •  X -120  Y 70  Z 35\""));
        Host.clickButton("Save");

        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        Waypoint mine = WaypointClientState.all().get(0);
        assertEquals(List.of("Mine", "Caves", "Iron at the bottom", "minecraft:chest", "minecraft:the_nether", -120, 70, 35, 0x42F5A7, WaypointShape.CIRCLE),
                List.of(mine.name(), mine.group(), mine.note(), mine.icon(), mine.dimension(), mine.x(), mine.y(), mine.z(), mine.color(), mine.shape()));
        assertEquals(List.of(false, true, false), List.of(mine.visible(), mine.favorite(), mine.beacon()));
    }

    @Test
    void aMissingNumberOrABadDimensionIsRefused() {
        // With X emptied, Save keeps the editor open with a not-valid message; with X filled but
        // an unparsable dimension, Save goes back to the manager yet nothing is stored.
        Host.clickButton("Advanced");
        click(85, 132);
        backspace(1);
        Host.clickButton("Save");
        assertInstanceOf(WaypointEditScreen.class, MC.f_91080_);
        assertTrue(MC.shownMessages.contains("actionbar: That waypoint is not valid."));

        click(85, 132);
        Host.type("5");
        click(213, 92);
        backspace("minecraft:overworld".length());
        Host.type("Bad Dim");
        Host.clickButton("Save");
        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        assertTrue(WaypointClientState.all().isEmpty());
    }

    @Test
    void cancelAndEscapeLeaveWithoutSaving() {
        Host.clickButton("Cancel");
        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        Host.clickButton("Add");
        Host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        assertTrue(WaypointClientState.all().isEmpty());
    }
}
