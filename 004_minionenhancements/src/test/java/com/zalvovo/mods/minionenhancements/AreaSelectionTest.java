/*
 * Drives the client screens, keys and clicks through the Host harness, then checks the order the
 * server stored on the owner's master capability. Each test starts from a reset world with one
 * joined owner. The Recorder is drained in setup and around every frame, so assertions see only
 * that frame's draw calls. Modifier flags and the checklist position are static, so teardown puts
 * them back. The tests rely on the staff screen's Mine button sitting under 163,120 and the Dig
 * button under 263,120.
 */
package com.zalvovo.mods.minionenhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.client.gui.MastersStaffScreen;
import com.ombremoon.minionsremastered.registry.CommonRegistry;
import com.zalvovo.mods.minionenhancements.client.MiningAreaConfirmScreen;
import com.zalvovo.mods.minionenhancements.client.MiningAreaController;
import com.zalvovo.mods.minionenhancements.client.MiningChecklistPositionScreen;
import com.zalvovo.mods.minionenhancements.network.MineAreaSelectionPacket;
import com.zalvovo.mods.minionenhancements.network.MinionEnhancementsNetwork;

import host.Host;
import host.Recorder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The staff's Mine and Dig buttons, the Point A / Point B selection on the client, and the order the server gives. */
class AreaSelectionTest {
    /**
     * Point A for most tests. Hit on its north face, the mine-ahead orders built from it tunnel
     * SOUTH.
     */
    private static final BlockPos WALL = new BlockPos(0, 64, 5);
    private ServerPlayer owner;
    private IMasterCapability master;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void newWorld() {
        Host.resetWorld();
        owner = Host.join("Owner", 0);
        // orElseThrow makes setup fail at once if the joined player has no master capability,
        // instead of failing later in every assertion.
        master = owner.getCapability(CommonRegistry.MASTER_CAPABILITY).orElseThrow(IllegalStateException::new);
        Host.tick(1);
        // Discards everything recorded during the join and first tick, so the first frame() sees a
        // clean buffer.
        Recorder.take();
    }

    @AfterEach
    void release() {
        // These flags are static on Host, so a test that holds control or shift would otherwise
        // leak it into the next test.
        Host.controlDown = false;
        Host.shiftDown = false;
        // With -1 the overlay uses its default place: on a 427-wide screen x = 427 - 238 - 10 =
        // 179, the left edge that the HUD test expects.
        ClientConfig.CHECKLIST_X.set(-1);
        ClientConfig.CHECKLIST_Y.set(-1);
    }

    /** The staff used on the wall's north face: its block screen. */
    private static void openStaff(BlockPos pos, Direction face) {
        // The hit point is the block's centre, pos + 0.5 on each axis. The face argument sets the
        // hit side, so UP opens it as if the staff were used on a floor.
        Minecraft.m_91087_().m_91152_(new MastersStaffScreen.BlockStaffScreen(new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), face, pos, false)));
    }

    /**
     * Returns the most recent client message, e.g. "actionbar: ...". It throws if nothing has been
     * shown, because get(-1) is out of range.
     */
    private static String lastShown() {
        List<String> shown = Minecraft.m_91087_().shownMessages;
        return shown.get(shown.size() - 1);
    }

    /**
     * The first take() drops anything earlier, and the second returns only this frame's lines. The
     * cursor position decides which tooltips get drawn.
     */
    private static List<String> frame(int mouseX, int mouseY) {
        Recorder.take();
        Minecraft.m_91087_().renderFrame(mouseX, mouseY, 0);
        return Recorder.take();
    }

    /**
     * Matches by prefix, so a text line counts whatever position or colour follows it.
     */
    private static boolean drawn(List<String> lines, String start) {
        return lines.stream().anyMatch(line -> line.startsWith(start));
    }

    /** Mine button, Point A on the wall, Point B three wide and two high on the same wall. */
    private void selectAhead() {
        openStaff(WALL, Direction.NORTH);
        Host.clickButton("Mine");
        Host.leftClick(WALL, Direction.NORTH);
        Host.tick(1);
        // With A at (0,64,5), this B spans x 0..2 and y 64..65 on the same z = 5 plane: 3 wide, 2
        // high.
        Host.rightClick(new BlockPos(2, 65, 5), Direction.NORTH);
        Host.tick(1);
    }

    @Test
    void theMineButtonStartsTheSelectionAndTheConfirmedAreaBecomesAMineAheadOrder() {
        openStaff(WALL, Direction.NORTH);
        Host.clickButton("Mine");
        assertNull(Minecraft.m_91087_().f_91080_);
        assertTrue(MiningAreaController.isActive());
        // Selection mode starts straight away and prompts for Point A in the action bar.
        assertTrue(lastShown().startsWith("actionbar: Mine Ahead Area: left-click Point A"));
        Host.leftClick(WALL, Direction.NORTH);
        assertEquals(WALL, MiningAreaController.first());
        Host.tick(1);
        Host.rightClick(new BlockPos(2, 65, 5), Direction.NORTH);
        List<String> review = frame(0, 0);
        assertInstanceOf(MiningAreaConfirmScreen.class, Minecraft.m_91087_().f_91080_);
        // 3 x 2 x 1 is the A-B face; with the default depth of 16, the maximum volume is 3 x 2 x
        // 16 = 96 blocks.
        assertTrue(drawn(review, "text \"Mine Ahead  |  3 x 2 x 1 cross-section  |  Depth 16\""));
        assertTrue(drawn(review, "text \"Maximum selected volume: 96 blocks\""));
        Host.clickButton("Confirm Order");
        // The order keeps A and B as clicked and tunnels SOUTH, away from the clicked north face.
        assertEquals("MineAheadOrder[" + WALL + " to " + new BlockPos(2, 65, 5) + ", " + Direction.SOUTH + ", 16 deep]", String.valueOf(master.getOrder()));
        // No shift was held on the button, so the order starts unpaused.
        assertFalse(master.isPaused());
        assertTrue(owner.messages.contains("actionbar: Mine Ahead assigned: 3 wide x 2 tall x 16 deep."));
        // Confirming ends selection mode.
        assertFalse(MiningAreaController.isActive());
    }

    @Test
    void theDigButtonSelectsAFloorAndTheServerStartsFromTheCornerNearestThePlayer() {
        openStaff(new BlockPos(2, 63, 2), Direction.UP);
        // Shift is held only while the button is clicked, so the paused choice is taken then, not
        // when the order is confirmed.
        Host.shiftDown = true;
        Host.clickButton("Dig");
        Host.shiftDown = false;
        Host.leftClick(new BlockPos(2, 63, 2), Direction.UP);
        Host.tick(1);
        Host.rightClick(new BlockPos(0, 63, 0), Direction.UP);
        List<String> review = frame(0, 0);
        // A (2,63,2) and B (0,63,0) span x 0..2 and z 0..2 on one level, a 3 x 3 floor of 9
        // blocks. No stairs is the Dig default.
        assertTrue(drawn(review, "text \"Mine Down  |  3 x 3  |  No stairs\""));
        assertTrue(drawn(review, "text \"Floor area: 9 blocks; continues downward normally\""));
        Host.clickButton("Confirm Order");
        // The server stores the corners from min to max and picked corner 2 as the start.
        assertEquals("MineDownOrder[" + new BlockPos(0, 63, 0) + " to " + new BlockPos(2, 63, 2) + ", corner 2, stairs 0]", String.valueOf(master.getOrder()));
        // Shift on the button: the order is set up paused.
        assertTrue(master.isPaused());
    }

    @Test
    void whileSelectingPointsAreOutlinedAndTheChecklistShowsTheSteps() {
        openStaff(WALL, Direction.NORTH);
        Host.clickButton("Mine");
        Host.leftClick(WALL, Direction.NORTH);
        List<String> hud = frame(0, 0);
        // The checklist background at its default place, 238 x 108 on this screen.
        assertTrue(drawn(hud, "fill 179,42 to 417,150"));
        assertTrue(drawn(hud, "text \"MINE AHEAD CHECKLIST\""));
        assertTrue(drawn(hud, "text \"[x] 1. Point A selected\""));
        assertTrue(drawn(hud, "text \"[ ] 2. Right-click Point B\""));
        assertTrue(drawn(hud, "text \"R Reset  |  X Cancel  |  K Move\""));
        // While only Point A is set, exactly one outline is drawn in the selection colour.
        assertEquals(1, hud.stream().filter(line -> line.startsWith("line box") && line.contains("rgba 0.20 0.90 1.00")).count());
    }

    @Test
    void keysResetReviewAndCancelAndEscapeOnTheReviewKeepsTheSelection() {
        selectAhead();
        // Escape on the review only closes that screen. The complete selection stays and the
        // action bar says it is ready.
        Host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertTrue(MiningAreaController.hasCompleteSelection());
        assertTrue(lastShown().startsWith("actionbar: Area ready."));
        // C reopens the review one tick later, hence the tick before the check.
        Host.pressKey(GLFW.GLFW_KEY_C);
        Host.tick(1);
        assertInstanceOf(MiningAreaConfirmScreen.class, Minecraft.m_91087_().f_91080_);
        // Reset Points clears both points but keeps selection mode running.
        Host.clickButton("Reset Points");
        assertNull(MiningAreaController.first());
        assertTrue(MiningAreaController.isActive());
        Host.pressKey(GLFW.GLFW_KEY_C);
        Host.tick(1);
        // With no points, C refuses to review and explains why instead of opening a screen.
        assertEquals("actionbar: Select Point A and Point B before reviewing the order.", lastShown());
        Host.leftClick(WALL, Direction.NORTH);
        // R clears Point A on the next tick.
        Host.pressKey(GLFW.GLFW_KEY_R);
        Host.tick(1);
        assertNull(MiningAreaController.first());
        assertEquals("actionbar: Selection reset. Left-click a new Point A | Reset: R | Cancel: X", lastShown());
        // X ends selection mode altogether.
        Host.pressKey(GLFW.GLFW_KEY_X);
        Host.tick(1);
        assertFalse(MiningAreaController.isActive());
        assertEquals("actionbar: Mining area selection canceled.", lastShown());
        selectAhead();
        Host.clickButton("Continue Editing");
        // After Continue Editing, Escape ends the selection, unlike Escape on the review screen.
        Host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(MiningAreaController.isActive());
    }

    @Test
    void theMoveKeyLetsTheChecklistBeDraggedAndEscapeLeavesTheSelectionGoing() {
        openStaff(WALL, Direction.NORTH);
        Host.clickButton("Mine");
        // K opens the position screen on the next tick while selection mode stays active.
        Host.pressKey(GLFW.GLFW_KEY_K);
        Host.tick(1);
        MiningChecklistPositionScreen screen = assertInstanceOf(MiningChecklistPositionScreen.class, Minecraft.m_91087_().f_91080_);
        // The title text sits 10 right and 11 down from the 179,42 background corner.
        assertTrue(drawn(frame(0, 0), "text \"MINE AHEAD CHECKLIST\" at 189,53"));
        // The grab at 200,50 is 21,8 inside the box. Dragging to 41,38 places it at 41 - 21 = 20,
        // 38 - 8 = 30. The drag deltas are ignored; only the cursor and the grab offset count.
        screen.m_6375_(200, 50, 0);
        screen.m_7979_(41, 38, 0, -159, -12);
        screen.m_6348_(41, 38, 0);
        assertEquals(20, ClientConfig.CHECKLIST_X.get());
        assertEquals(30, ClientConfig.CHECKLIST_Y.get());
        Host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertTrue(MiningAreaController.isActive());
        // Back on the HUD, the checklist draws at the stored 20,30 and keeps its 238 x 108 size.
        assertTrue(drawn(frame(0, 0), "fill 20,30 to 258,138"));
    }

    @Test
    void withControlTheButtonsGiveTheClassicCentredOrders() {
        // With control held, Mine and Dig skip point selection and issue an order at once.
        Host.controlDown = true;
        openStaff(WALL, Direction.NORTH);
        Host.clickButton("Mine");
        assertFalse(MiningAreaController.isActive());
        // The classic order centres a 3-wide, 2-high face on WALL: x -1..1, y 64..65.
        assertEquals("MineAheadOrder[" + new BlockPos(-1, 64, 5) + " to " + new BlockPos(1, 65, 5) + ", " + Direction.SOUTH + ", 16 deep]", String.valueOf(master.getOrder()));
        // Control and shift on the toggle raise the classic height: 2, 3, 4, 5.
        openStaff(WALL, Direction.NORTH);
        Host.shiftDown = true;
        // Button 1 on the Mine button with control and shift held, three times.
        for (int i = 0; i < 3; i++) Minecraft.m_91087_().f_91080_.m_6375_(163, 120, 1);
        Host.shiftDown = false;
        Host.clickButton("Mine");
        // Height 5 centred on y 64 gives y 62..66, still 3 wide.
        assertEquals("MineAheadOrder[" + new BlockPos(-1, 62, 5) + " to " + new BlockPos(1, 66, 5) + ", " + Direction.SOUTH + ", 16 deep]", String.valueOf(master.getOrder()));
        openStaff(WALL, Direction.NORTH);
        Host.clickButton("Dig");
        // The classic dig centres a 3 x 3 floor on WALL's level, x -1..1 and z 4..6, starting from
        // corner 0.
        assertEquals("MineDownOrder[" + new BlockPos(-1, 64, 4) + " to " + new BlockPos(1, 64, 6) + ", corner 0, stairs 0]", String.valueOf(master.getOrder()));
        // On a top face the classic tunnel heads the way the player faces.
        Minecraft.m_91087_().f_91074_.m_146922_(180);
        openStaff(WALL, Direction.UP);
        Host.clickButton("Mine");
        // Same box as from the north face; only the tunnel direction differs.
        assertEquals("MineAheadOrder[" + new BlockPos(-1, 64, 5) + " to " + new BlockPos(1, 65, 5) + ", " + Direction.NORTH + ", 16 deep]", String.valueOf(master.getOrder()));
    }

    @Test
    void theToggleWithoutControlOnlyExplainsAndControlAloneRunsTheOriginalToggle() {
        openStaff(WALL, Direction.NORTH);
        // Without control, button 1 on the Mine button only prints this hint and leaves the
        // classic settings alone.
        Minecraft.m_91087_().f_91080_.m_6375_(163, 120, 1);
        assertEquals("actionbar: Point A and Point B choose width and height. Use the side arrows to change depth.", lastShown());
        Host.controlDown = true;
        Minecraft.m_91087_().f_91080_.m_6375_(163, 120, 1);
        // With control, the toggle changes the classic width, and this Mine click uses it.
        Host.clickButton("Mine");
        // The original toggle made the classic tunnel one wide.
        assertEquals("MineAheadOrder[" + WALL + " to " + WALL.m_7494_() + ", " + Direction.SOUTH + ", 16 deep]", String.valueOf(master.getOrder()));
    }

    @Test
    void theButtonsTooltipsDescribeThePointSelection() {
        openStaff(WALL, Direction.NORTH);
        // substring(9, ...) cuts the 9-character prefix `tooltip "` and keeps the text up to the
        // quote before " at".
        List<String> mine = frame(163, 120).stream().filter(line -> line.startsWith("tooltip")).map(line -> line.substring(9, line.indexOf("\" at"))).toList();
        assertEquals(List.of("Depth: 16", "Point A + Point B choose width and height", "Use the side arrows to change depth",
                "Click: select Point A / Point B area", "Ctrl+Click: Classic centered mine"), mine);
        List<String> dig = frame(263, 120).stream().filter(line -> line.startsWith("tooltip")).map(line -> line.substring(9, line.indexOf("\" at"))).toList();
        assertEquals(List.of("Dig down 3 x 3", "Stairs: none", "Click: select floor Point A / Point B", "Ctrl+Click: Classic centered dig"), dig);
    }

    @Test
    void theClientRefusesAPointBOffThePlaneOrTooLargeAndStairsNeedASquare() {
        openStaff(WALL, Direction.NORTH);
        Host.clickButton("Mine");
        Host.leftClick(WALL, Direction.NORTH);
        Host.tick(1);
        // z 6 lies off Point A's z = 5 plane, so B is refused.
        Host.rightClick(new BlockPos(2, 65, 6), Direction.NORTH);
        assertEquals("actionbar: Point B must be on the same wall plane as Point A.", lastShown());
        Host.tick(1);
        // x 0..32 is 33 blocks wide, one over the 32 limit.
        Host.rightClick(new BlockPos(32, 64, 5), Direction.NORTH);
        assertEquals("actionbar: Mine Ahead width and height are limited to 32 blocks.", lastShown());
        // Refused B points are not stored.
        assertNull(MiningAreaController.second());
        openStaff(WALL, Direction.UP);
        // Button 1 on the Dig button turns stairs on, which brings in the square rule.
        Minecraft.m_91087_().f_91080_.m_6375_(263, 120, 1);
        Host.clickButton("Dig");
        Host.leftClick(new BlockPos(0, 63, 0), Direction.UP);
        Host.tick(1);
        // x 0..2 by z 0..3 is 3 x 4, not a square.
        Host.rightClick(new BlockPos(2, 63, 3), Direction.UP);
        assertEquals("actionbar: Stair mines need a square selection at least 3 x 3.", lastShown());
        // No review screen opens after a refusal.
        assertNull(Minecraft.m_91087_().f_91080_);
    }

    @Test
    void theServerChecksTheAreaAndLeavesTheOrderAloneWhenItRefuses() {
        BlockPos a = new BlockPos(0, 64, 5);
        // Each packet breaks a single rule, and each is paired with the reason the server returns.
        // For example, -16..16 is 33 wide, and 90..91 lies too far away.
        Map<MineAreaSelectionPacket, String> refused = Map.of(
                new MineAreaSelectionPacket(0, a, new BlockPos(2, 65, 6), 3, 16, 0, false), "Mine Ahead points must share one wall plane.",
                new MineAreaSelectionPacket(0, a, new BlockPos(1, 65, 5), 9, 16, 0, false), "invalid direction.",
                new MineAreaSelectionPacket(0, new BlockPos(-16, 64, 5), new BlockPos(16, 65, 5), 3, 16, 0, false), "Mine Ahead width and height are limited to 32 blocks.",
                new MineAreaSelectionPacket(0, new BlockPos(90, 64, 5), new BlockPos(91, 65, 5), 3, 16, 0, false), "keep the area within 64 blocks and inside build height.",
                new MineAreaSelectionPacket(1, new BlockPos(0, 63, 0), new BlockPos(2, 62, 2), 0, 0, 0, false), "Down points must share one level and stay within 32 x 32.",
                new MineAreaSelectionPacket(1, new BlockPos(0, 63, 0), new BlockPos(2, 63, 3), 0, 0, 1, false), "stair mines need a square area at least 3 x 3.",
                new MineAreaSelectionPacket(2, new BlockPos(0, 63, 0), new BlockPos(2, 63, 2), 0, 0, 0, false), "unknown mining mode.");
        // Map.of has no fixed iteration order, so every case must stand alone. They can, because a
        // refusal never sets an order.
        refused.forEach((packet, reason) -> {
            MinionEnhancementsNetwork.sendArea(packet);
            // flush delivers the packet to the server before its reply is checked.
            Host.flush();
            assertEquals("actionbar: Selection rejected: " + reason, owner.messages.get(owner.messages.size() - 1));
            assertNull(master.getOrder());
        });
    }
}
