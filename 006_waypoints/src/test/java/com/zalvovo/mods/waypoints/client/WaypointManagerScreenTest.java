/*
 * Tests the waypoint manager screen end to end and supplies helpers that the other client test
 * classes import: the shared Minecraft instance, add, openManager, frame, clickRow and backspace.
 * A test puts points straight into WaypointClientState, opens the manager with Y, clicks buttons
 * by label or list rows by position, then checks the recorded frame, the client state and the
 * action-bar messages. Covered are listing, search, filters, selection, delete with undo, focus,
 * teleport and its lock, privacy, preferences, Waystones import and share codes.
 */
package com.zalvovo.mods.waypoints.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointShape;

import host.Host;
import net.blay09.mods.waystones.core.PlayerWaystoneManager;
import host.Recorder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class WaypointManagerScreenTest {
    /**
     * One client instance for the whole test run; other test classes import this field, so it must
     * stay static and package-visible.
     */
    static final Minecraft MC = Minecraft.m_91087_();
    private ServerPlayer player;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void join() {
        Host.resetWorld();
        // Joins with 2, while teleportStaysLockedWithoutCheats rejoins with 0 and expects the
        // locked message.
        player = Host.join("Steve", 2);
        Host.tick(3);
        MC.shownMessages.clear();
    }

    /**
     * Points made here share y 64, the chest icon, colour 0x39D7FF and diamond shape; only name,
     * group, dimension, x, z and favorite vary.
     */
    static Waypoint add(String name, String group, String dimension, int x, int z, boolean favorite) {
        Waypoint point = new Waypoint(UUID.randomUUID(), name, group, "", "minecraft:chest", dimension, x, 64, z, 0x39D7FF,
                WaypointShape.DIAMOND, true, favorite, true, false, 0L, "", "");
        WaypointClientState.upsert(point);
        return point;
    }

    /**
     * The manager appears one tick after Y is pressed; the returned screen lets callers drive it
     * directly, as the scroll test does.
     */
    static WaypointManagerScreen openManager() {
        Host.pressKey(GLFW.GLFW_KEY_Y);
        Host.tick(1);
        return assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
    }

    /**
     * The first take discards anything recorded earlier, so the joined string holds only the draw
     * lines of this one frame.
     */
    static String frame() {
        Recorder.take();
        MC.renderFrame(0, 0, 0);
        return String.join("\n", Recorder.take());
    }

    /** Clicks the list row (0 is the top one shown). */
    static void clickRow(int row) {
        // Rows are 28 high from y 78, and the click lands 10 below a row's top: row 0 at y 88, row
        // 1 at y 116.
        MC.f_91080_.m_6375_(30, 78 + row * 28 + 10, 0);
    }

    static void backspace(int times) {
        for (int i = 0; i < times; i++) Host.pressKey(GLFW.GLFW_KEY_BACKSPACE);
    }

    @Test
    void keyYOpensTheManager() {
        openManager();
        String shown = frame();
        assertTrue(shown.contains("text \"Waypoints\""), shown);
        assertTrue(shown.contains("text \"No waypoints found\""), shown);
        assertTrue(shown.contains("button [Add]"), shown);
        assertTrue(shown.contains("button [Edit] at 88,208 70x20 disabled"), shown);
        Host.clickButton("Done");
        assertNull(MC.f_91080_);
    }

    @Test
    void addCreatesAWaypointWhereThePlayerStands() {
        openManager();
        Host.clickButton("Add");
        assertInstanceOf(WaypointEditScreen.class, MC.f_91080_);
        // Saving without moving stores the player's spot (0, 64, 0), and the new row is drawn at
        // the top, at y 82.
        backspace("New Waypoint".length());
        Host.type("Home");
        Host.clickButton("Save");

        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        Waypoint home = WaypointClientState.all().get(0);
        assertEquals(List.of("Home", "minecraft:overworld", 0, 64, 0), List.of(home.name(), home.dimension(), home.x(), home.y(), home.z()));
        assertTrue(MC.shownMessages.contains("actionbar: Waypoint saved."));
        assertTrue(frame().contains("text \"◆ Home\" at 24,82"));
    }

    @Test
    void searchFilterScrollAndSelectionShowTheList() {
        add("Home", "General", "minecraft:overworld", 10, 0, true);
        add("Farm", "General", "minecraft:overworld", 30, 0, false);
        for (int i = 1; i <= 3; i++) add("Mine " + i, "Mining", "minecraft:overworld", 0, 100 * i, false);
        add("Fortress", "Nether", "minecraft:the_nether", 5, 5, false);
        WaypointManagerScreen screen = openManager();

        // Favorites first, then by group and name; four rows fit.
        String shown = frame();
        assertTrue(shown.contains("text \"★ ◆ Home\" at 24,82"), shown);
        // Sorted rows are Home, Farm, Mine 1, Mine 2; rows step 28 from y 82, so the fourth is at
        // 166 and Fortress does not fit.
        assertTrue(shown.contains("text \"◆ Mine 2\" at 24,166"), shown);
        assertFalse(shown.contains("Fortress"), shown);
        // Two scrolls of -1 move the list down two rows to Mine 1, Mine 2, Mine 3, Fortress,
        // putting Fortress in the fourth row at 166.
        screen.m_6050_(30, 100, -1);
        screen.m_6050_(30, 100, -1);
        shown = frame();
        assertTrue(shown.contains("text \"◆ Fortress\" at 24,166"), shown);
        assertTrue(shown.contains("text \"Nether  •  another dimension\""), shown);

        // The click at (100, 58) focuses the search box; typing mine puts Mine 1 on top and hides
        // Farm, and four backspaces clear it again.
        screen.m_6375_(100, 58, 0);
        Host.type("mine");
        shown = frame();
        assertTrue(shown.contains("text \"◆ Mine 1\" at 24,82"), shown);
        assertFalse(shown.contains("text \"◆ Farm\""), shown);
        backspace(4);

        // The filter button names the filter in force, and each click moves on: All to Current
        // Dimension (Fortress gone), to Favorites (only Home), to Deathpoints (none), then back to
        // All.
        Host.clickButton("Filter: All");
        assertFalse(frame().contains("Fortress"));
        Host.clickButton("Filter: Current Dimension");
        shown = frame();
        assertTrue(shown.contains("text \"★ ◆ Home\" at 24,82") && !shown.contains("text \"◆ Farm\""), shown);
        Host.clickButton("Filter: Favorites");
        assertTrue(frame().contains("text \"No waypoints found\""));
        Host.clickButton("Filter: Deathpoints");

        // Back on All, row 1 is Farm at (30, 64, 0), whose details fill the side panel.
        clickRow(1);
        shown = frame();
        assertTrue(shown.contains("text \"30, 64, 0\" at 288,100"), shown);
        assertTrue(shown.contains("text \"No note\""), shown);
        assertTrue(shown.contains("item minecraft:chest at 385,56"), shown);
        assertTrue(shown.contains("text \"Distance: 30m\""), shown);
        // The trailing newline proves the Edit line ends at its size, with no disabled suffix now
        // that a row is selected.
        assertTrue(shown.contains("button [Edit] at 88,208 70x20\n"), shown);
        Host.clickButton("Edit");
        assertTrue(frame().contains("editbox [Farm] at 24,50"));
    }

    @Test
    void deleteAsksFirstAndUndoBringsItBack() {
        add("Home", "General", "minecraft:overworld", 10, 0, false);
        openManager();
        clickRow(0);
        // Delete goes through a ConfirmScreen first; Yes returns to the manager with the point
        // gone, and Undo restores it and then hides its own button.
        Host.clickButton("Delete");
        assertInstanceOf(ConfirmScreen.class, MC.f_91080_);
        assertTrue(frame().contains("text \"Delete Home?\""));
        Host.clickButton("Yes");

        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        assertTrue(WaypointClientState.all().isEmpty());
        assertTrue(MC.shownMessages.contains("actionbar: Waypoint deleted."));
        Host.clickButton("Undo");
        assertEquals("Home", WaypointClientState.all().get(0).name());
        assertFalse(frame().contains("button [Undo]"));
    }

    @Test
    void focusTracksTheSelectedWaypoint() {
        Waypoint home = add("Home", "General", "minecraft:overworld", 10, 0, false);
        openManager();
        clickRow(0);
        Host.clickButton("Focus");
        assertEquals(home.id(), WaypointClientState.focused().id());
        assertTrue(frame().contains("text \"TRACKING THIS WAYPOINT\""));
        Host.clickButton("Unfocus");
        assertNull(WaypointClientState.focused());
    }

    @Test
    void teleportAsksFirstThenTheServerMovesThePlayerOntoSafeGround() {
        // A block is set at (40, 69, 40) under the target at y 70; the player ends centred at
        // 40.5, 70, 40.5 on the server and at x 40.5 on the client after one tick.
        player.m_284548_().m_46597_(new BlockPos(40, 69, 40), Blocks.f_50069_.m_49966_());
        WaypointClientState.upsert(new Waypoint(UUID.randomUUID(), "Tower", "General", "", "minecraft:compass", "minecraft:overworld",
                40, 70, 40, 0x39D7FF, WaypointShape.DIAMOND, true, false, true, false, 0L, "", ""));
        openManager();
        clickRow(0);
        Host.clickButton("Teleport");
        assertTrue(frame().contains("text \"Teleport to Tower?\""));
        Host.clickButton("Yes");
        Host.tick(1);

        assertNull(MC.f_91080_);
        assertEquals(List.of(40.5, 70.0, 40.5), List.of(player.m_20185_(), player.m_20186_(), player.m_20189_()));
        assertEquals(40.5, MC.f_91074_.m_20185_());
        assertTrue(MC.shownMessages.contains("actionbar: Teleported to Tower."), MC.shownMessages.toString());
    }

    @Test
    void teleportStaysLockedWithoutCheats() {
        // Rejoins with a new player made with 0; clicking Locked keeps the manager open and shows
        // the refusal.
        Host.resetWorld();
        Host.join("Guest", 0);
        Host.tick(3);
        add("Home", "General", "minecraft:overworld", 10, 0, false);
        openManager();
        clickRow(0);
        Host.clickButton("Locked");
        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        assertTrue(MC.shownMessages.contains("actionbar: Teleport is only available in singleplayer with cheats enabled."));
    }

    @Test
    void privacyHidesCoordinatesAndDeathCleanupToggles() {
        add("Home", "General", "minecraft:overworld", 10, 0, false);
        openManager();
        clickRow(0);
        // Toggle labels show the current state: Privacy: OFF turns privacy on, and Death cleanup:
        // ON turns autoRemoveDeathpoints off with a saved message.
        Host.clickButton("Privacy: OFF");
        assertTrue(WaypointClientState.privacy());
        assertTrue(frame().contains("text \"Coordinates hidden\""));

        Host.clickButton("Death cleanup: ON");
        assertFalse(WaypointClientState.preferences().autoRemoveDeathpoints());
        assertTrue(MC.shownMessages.contains("actionbar: Waypoint settings saved."));
    }

    @Test
    void turningWaystonesImportOnImportsTheKnownWaystones() {
        // Another player, as the stand-in keeps known waystones by player across worlds.
        Host.resetWorld();
        player = Host.join("Trader", 0);
        Host.tick(3);
        openManager();
        // The first click turns import off, so the Market waystone activated next is not imported;
        // clicking again turns it on and brings Market in under the Waystones group.
        Host.clickButton("Waystones import: ON");
        PlayerWaystoneManager.activateWaystone(player, UUID.randomUUID(), "Market", Level.f_46428_, new BlockPos(50, 64, 50));
        Host.tick(1);
        assertTrue(WaypointClientState.all().isEmpty());
        Host.clickButton("Waystones import: OFF");
        assertEquals(List.of("Market", "Waystones"), List.of(WaypointClientState.all().get(0).name(), WaypointClientState.all().get(0).group()));
    }

    @Test
    void shareImportAndLinkedPoint() {
        add("Home", "Base", "minecraft:overworld", 80, -16, false);
        openManager();
        clickRow(0);
        // Share stays hidden until More is clicked, and the copied code must begin with the
        // expected prefix.
        assertFalse(frame().contains("button [Share]"));
        Host.clickButton("More");
        Host.clickButton("Share");
        String code = MC.f_91068_.m_90876_();
        assertTrue(code.startsWith("TOBIWP1:"), code);
        assertTrue(MC.shownMessages.contains("actionbar: Waypoint code copied to the clipboard."));

        // Import opens the editor on the clipboard's code, and saving adds a second Home at x 80
        // beside the first.
        Host.clickButton("Import");
        assertInstanceOf(WaypointEditScreen.class, MC.f_91080_);
        assertTrue(MC.shownMessages.contains("actionbar: Waypoint code imported. Save it to keep it."));
        Host.clickButton("Save");
        assertEquals(2, WaypointClientState.all().stream().filter(point -> point.name().equals("Home") && point.x() == 80).count());

        // A code with the right prefix but a body that does not parse is refused, and the manager
        // stays open.
        MC.f_91068_.m_90911_("TOBIWP1:not a code");
        Host.clickButton("Import");
        assertInstanceOf(WaypointManagerScreen.class, MC.f_91080_);
        assertTrue(MC.shownMessages.contains("actionbar: The clipboard does not hold a valid waypoint code."));

        // Linked Point makes Home Link in the nether at the overworld position divided by 8: x 80
        // becomes 10 and z -16 becomes -2.
        Host.clickButton("Linked Point");
        Host.clickButton("Save");
        Waypoint linked = WaypointClientState.all().stream().filter(point -> point.name().equals("Home Link")).findFirst().orElseThrow();
        assertEquals(List.of("minecraft:the_nether", 10, -2), List.of(linked.dimension(), linked.x(), linked.z()));
    }
}
