/*
 * Checks what the client draws for waypoints by rendering single frames and searching the recorded
 * draw lines: the corner list and its J toggle, the compass strip, the tracked card and its edge
 * arrow, world beams and labels in both label modes, and a frame-counter CSV written around F3.
 * Every test starts with one point ahead and one behind, so each check can compare a point in view
 * with one out of view.
 */
package com.zalvovo.mods.waypoints.client;

import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.MC;
import static com.zalvovo.mods.waypoints.client.WaypointManagerScreenTest.frame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.zalvovo.mods.waypoints.WaypointConfig;
import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointShape;

import host.Host;

/** The player stands at (0.5, 64, 0.5) looking south (+Z); "Front" is 20 blocks ahead, "Back" 20 behind. */
class WaypointHudTest {
    private Waypoint front;
    private Waypoint back;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void join() {
        Host.resetWorld();
        Host.join("Steve", 0);
        Host.tick(3);
        MC.shownMessages.clear();
        front = add("Front", 20);
        back = add("Back", -20);
    }

    /**
     * LABEL_MODE is shared config that outlives a test, so it is put back to WORLD after each one;
     * the tracking-mode test changes it.
     */
    @AfterEach
    void defaults() {
        WaypointConfig.LABEL_MODE.set(WaypointConfig.LabelMode.WORLD);
    }

    /**
     * Both points share overworld, x 0, y 64, compass icon, colour 0x39D7FF and diamond shape, so
     * only name and z differ.
     */
    private static Waypoint add(String name, int z) {
        Waypoint point = new Waypoint(UUID.randomUUID(), name, "General", "", "minecraft:compass", "minecraft:overworld", 0, 64, z,
                0x39D7FF, WaypointShape.DIAMOND, true, false, true, false, 0L, "", "");
        WaypointClientState.upsert(point);
        return point;
    }

    @Test
    void keyJTogglesTheCornerList() {
        // Corner-list rows are 18 apart: Front at y 36, Back at y 54.
        assertTrue(frame().contains("text \"◆ Front  20m  (0, 64, 20)\" at 15,36 #39D7FF"));
        Host.pressKey(GLFW.GLFW_KEY_J);
        Host.tick(1);
        assertTrue(MC.shownMessages.contains("actionbar: Waypoint list hidden."));
        assertFalse(frame().contains("(0, 64, 20)"));
        Host.pressKey(GLFW.GLFW_KEY_J);
        Host.tick(1);
        assertTrue(MC.shownMessages.contains("actionbar: Waypoint list shown."));
        assertTrue(frame().contains("text \"◆ Back  20m  (0, 64, -20)\" at 15,54"));
    }

    @Test
    void hudShowsTheCompassTheTrackedCardAndItsEdgeArrow() {
        String shown = frame();
        // Facing south puts S mid-strip at x 210, E to its left at 98 and N behind, so N is not
        // drawn; Front's marker sits under S.
        assertTrue(shown.contains("text \"S\" at 210,11"), shown);
        assertTrue(shown.contains("text \"E\" at 98,11"), shown);
        assertFalse(shown.contains("text \"N\""), shown);
        assertTrue(shown.contains("text \"◆\" at 210,20 #39D7FF"), shown);

        WaypointClientState.toggleFocus(front);
        shown = frame();
        assertTrue(shown.contains("text \"◆  Front  -  20m\" at 165,37"), shown);
        assertFalse(shown.contains("text \"<\""), shown);
        // Focusing Back, which is behind the player, adds the < edge arrow at the left that Front
        // did not need.
        WaypointClientState.toggleFocus(back);
        assertTrue(frame().contains("text \"<\" at 16,116"));
    }

    @Test
    void trackingModeLabelsWaypointsWhereTheyAppear() {
        WaypointConfig.LABEL_MODE.set(WaypointConfig.LabelMode.TRACKING);
        String shown = frame();
        assertTrue(shown.contains("text \"◆ Front  20m\" at 182,108"), shown);
        assertFalse(shown.contains("text \"◆ Back  20m\""), shown);
    }

    @Test
    void theWorldShowsBeamsAndLabelsWithIcons() {
        String shown = frame();
        assertTrue(shown.contains("beam at 0,64,20 height 1024 #39D7FF"), shown);
        assertTrue(shown.contains("beam at 0,64,-20 height 1024 #39D7FF"), shown);
        assertTrue(shown.contains("text \"◆ Front  20m\" at 186,109"), shown);
        assertTrue(shown.contains("#FF20242B"), shown);
        assertFalse(shown.contains("text \"◆ Back  20m\""), shown);

        // F1 hides beams and labels; the second press turns them back on so the hidden view does
        // not carry into later tests on the same client.
        Host.pressKey(GLFW.GLFW_KEY_F1);
        shown = frame();
        assertFalse(shown.contains("beam") || shown.contains("Front"), shown);
        Host.pressKey(GLFW.GLFW_KEY_F1);
    }

    @Test
    void framesSampledWhileF3IsOpenAreWrittenWhenItCloses() throws Exception {
        Path csv = Path.of("logs", "tobis-waypoints-v19-frame-counters.csv");
        // The file is deleted first so the lines read below come only from this test's three
        // sampled frames.
        Files.deleteIfExists(csv);
        Host.pressKey(GLFW.GLFW_KEY_F3);
        for (int i = 0; i < 3; i++) frame();
        Host.pressKey(GLFW.GLFW_KEY_F3);
        frame();

        List<String> lines = Files.readAllLines(csv);
        // Three sampled frames give five lines in all, and the third line must end with the
        // expected counter values.
        assertEquals("# completion_reason=F3_CLOSED,frames=3", lines.get(0));
        assertEquals(5, lines.size());
        assertTrue(lines.get(2).endsWith(",2,1,true"), lines.get(2));
    }
}
