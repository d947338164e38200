/*
 * Runs the client side of picking a two-corner mining area. beginAhead or beginDown starts a
 * session held in static fields; left-click then sets Point A and right-click sets Point B. A
 * valid B opens MiningAreaConfirmScreen, and confirm later sends a MineAreaSelectionPacket and
 * ends the session. While a session is active, the interaction handler swallows attack and use so
 * they pick blocks instead, and the tick handler reads the reset, cancel, checklist and review
 * keys. MiningAreaOverlayRenderer shares this state through the getters; Escape, the cancel key,
 * logout and some level unloads end the session through clear.
 */
package com.zalvovo.mods.minionenhancements.client;

import com.zalvovo.mods.minionenhancements.network.MineAreaSelectionPacket;
import com.zalvovo.mods.minionenhancements.network.MinionEnhancementsNetwork;
import com.zalvovo.mods.minionenhancements.service.MiningAreaService;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "tobis_minion_enhancements", value = Dist.CLIENT)
public final class MiningAreaController {
    /**
     * True from begin until clear. While false, clicks act normally, queued key presses are
     * discarded and the overlay draws nothing.
     */
    private static boolean active;
    /**
     * These latches are set by the first interaction event of a press and cleared by the tick once
     * the matching mapping is no longer down, so repeated events while a button stays held set a
     * point only once.
     */
    private static boolean attackPressed;
    private static boolean usePressed;
    // 0 = mine ahead, 1 = mine down
    private static int mode;
    /**
     * Facing for ahead mode: its axis decides which coordinate must match across both points and
     * which span counts as width. Down mode sets DOWN.
     */
    private static Direction direction = Direction.NORTH;
    /**
     * depth is at least 1 in ahead mode and 0 in down mode. stairs is 0 in ahead mode, and any
     * value above 0 adds the square selection rule.
     */
    private static int depth;
    private static int stairs;
    /**
     * Only carried into the packet; nothing else here reads it.
     */
    private static boolean paused;
    /**
     * Null until chosen. second is also nulled whenever a new first is set or a size check fails,
     * so a non-null second has always passed validPlane and the limits for the current first.
     */
    private static BlockPos first;
    private static BlockPos second;

    private MiningAreaController() {
    }

    public static void beginAhead(Direction miningDirection, int miningDepth, boolean startPaused) {
        // Depth is clamped to at least 1, so 0 or -3 becomes 1; the stair count is fixed at 0.
        begin(MiningAreaService.MODE_AHEAD, miningDirection, Math.max(1, miningDepth), 0, startPaused);
        message(Component.m_237113_("Mine Ahead Area: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD)
            .m_7220_(selectionControls("left-click Point A, right-click Point B on the same wall")));
    }

    public static void beginDown(int stairMode, boolean startPaused) {
        // Down mode always uses Direction.DOWN with depth 0 and keeps the caller's stair mode.
        begin(MiningAreaService.MODE_DOWN, Direction.DOWN, 0, stairMode, startPaused);
        message(Component.m_237113_("Down Mine Area: ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
            .m_7220_(selectionControls("left-click Point A, right-click Point B on the same floor")));
    }

    /**
     * Resets every session field at once, so starting again discards earlier points and latches
     * even if a session is already running.
     */
    private static void begin(int newMode, Direction newDirection, int newDepth, int newStairs, boolean startPaused) {
        active = true;
        attackPressed = false;
        usePressed = false;
        mode = newMode;
        direction = newDirection;
        depth = newDepth;
        stairs = newStairs;
        paused = startPaused;
        first = null;
        second = null;
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Handles each tick once, at the end phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (!minecraft.f_91066_.f_92096_.m_90857_()) {
            attackPressed = false;
        }
        if (!minecraft.f_91066_.f_92095_.m_90857_()) {
            usePressed = false;
        }
        if (!active) {
            // Drain queued clicks so they don't fire once a selection starts
            while (MiningAreaKeyMappings.CANCEL.m_90859_()) {}
            while (MiningAreaKeyMappings.RESET.m_90859_()) {}
            while (MiningAreaKeyMappings.MOVE_CHECKLIST.m_90859_()) {}
            while (MiningAreaKeyMappings.REVIEW_SELECTION.m_90859_()) {}
            return;
        }
        // Keys are consumed only while f_91080_ is null, because the && skips consumption
        // otherwise; their presses stay queued until then. Cancel returns at once, so no other key
        // is handled that tick.
        if (minecraft.f_91080_ == null && MiningAreaKeyMappings.CANCEL.m_90859_()) {
            cancel();
            return;
        }
        // Reset does not return, so the checklist or review key can still fire in the same tick on
        // the emptied selection.
        if (minecraft.f_91080_ == null && MiningAreaKeyMappings.RESET.m_90859_()) {
            reset();
        }
        if (minecraft.f_91080_ == null && MiningAreaKeyMappings.MOVE_CHECKLIST.m_90859_()) {
            minecraft.m_91152_(new MiningChecklistPositionScreen());
        }
        if (minecraft.f_91080_ == null && MiningAreaKeyMappings.REVIEW_SELECTION.m_90859_()) {
            // Review needs both points; with only A or no points, a hint is shown instead.
            if (hasCompleteSelection()) {
                openReview();
            } else {
                message(Component.m_237113_("Select Point A and Point B before reviewing the order.").m_130940_(ChatFormatting.YELLOW));
            }
        }
    }

    @SubscribeEvent
    public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
        if (!active || !(event.isAttack() || event.isUseItem())) {
            return;
        }
        // Every attack or use is canceled while active, swing included, even clicks that are later
        // rejected.
        event.setCanceled(true);
        event.setSwingHand(false);
        // Off-hand use events are canceled but otherwise ignored, so one right-click is handled
        // only once.
        if (event.isUseItem() && event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (event.isAttack()) {
            if (attackPressed) {
                return;
            }
            attackPressed = true;
        } else {
            if (usePressed) {
                return;
            }
            usePressed = true;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // A miss, or no player or level, leaves the points unchanged; the latch stays set until
        // the button is released.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || !(minecraft.f_91077_ instanceof BlockHitResult hit)
            || hit.m_6662_() != HitResult.Type.BLOCK) {
            message(Component.m_237113_("Aim at a block inside the mining area.").m_130940_(ChatFormatting.RED));
            return;
        }
        BlockPos target = hit.m_82425_().m_7949_();
        if (event.isAttack()) {
            // Left-click always restarts the pair: A moves to the target and B is dropped.
            first = target;
            second = null;
            message(Component.m_237113_("Point A: ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD)
                .m_7220_(coordinates(target)).m_7220_(selectionControls(" | Right-click Point B")));
            return;
        }
        if (first == null) {
            message(Component.m_237113_("Set Point A with left-click first.").m_130940_(ChatFormatting.RED));
            return;
        }
        // validPlane prints its own error message.
        if (!validPlane(target)) {
            return;
        }

        second = target;
        // Spans are inclusive: A at (10, 64, 5) and B at (13, 66, 5) give sizeX 4, sizeZ 1 and
        // height 3.
        int sizeX = Math.abs(second.m_123341_() - first.m_123341_()) + 1;
        int sizeZ = Math.abs(second.m_123343_() - first.m_123343_()) + 1;
        int height = Math.abs(second.m_123342_() - first.m_123342_()) + 1;
        if (mode == MiningAreaService.MODE_AHEAD) {
            // Width is the span across the facing axis: an X-axis facing uses sizeZ, any other
            // axis uses sizeX. Facing north, the example gives width 4. The span along the facing
            // axis is not limited here.
            int width = direction.m_122434_() == Direction.Axis.X ? sizeZ : sizeX;
            if (width > MiningAreaService.MAX_SIDE || height > MiningAreaService.MAX_SIDE) {
                message(Component.m_237113_("Mine Ahead width and height are limited to 32 blocks.").m_130940_(ChatFormatting.RED));
                second = null;
                return;
            }
        } else if (sizeX > MiningAreaService.MAX_SIDE || sizeZ > MiningAreaService.MAX_SIDE) {
            message(Component.m_237113_("Down mining areas are limited to 32 x 32 blocks.").m_130940_(ChatFormatting.RED));
            second = null;
            return;
        } else if (stairs > 0 && (sizeX != sizeZ || sizeX < 3)) {
            message(Component.m_237113_("Stair mines need a square selection at least 3 x 3.").m_130940_(ChatFormatting.RED));
            second = null;
            return;
        }
        openReview();
    }

    @SubscribeEvent
    public static void key(InputEvent.Key event) {
        // Escape cancels only on the press action, and only while a session is active.
        if (active && event.getKey() == GLFW.GLFW_KEY_ESCAPE && event.getAction() == GLFW.GLFW_PRESS) {
            cancel();
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Only unloads of a level that passes m_5776_ end the session.
        if (event.getLevel().m_5776_()) {
            clear();
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static BlockPos first() {
        return first;
    }

    public static BlockPos second() {
        return second;
    }

    public static boolean hasCompleteSelection() {
        return first != null && second != null;
    }

    public static int mode() {
        return mode;
    }

    public static int depth() {
        return depth;
    }

    public static int stairs() {
        return stairs;
    }

    /**
     * Without both points this does nothing. The direction is sent as its ordinal, so the receiver
     * depends on Direction's enum order. clear follows so the overlay and input capture stop once
     * the packet is sent.
     */
    public static void confirm() {
        if (first == null || second == null) {
            return;
        }
        MinionEnhancementsNetwork.sendArea(new MineAreaSelectionPacket(mode, first, second, direction.ordinal(), depth, stairs, paused));
        clear();
    }

    /**
     * Prints a hint only when the selection is complete; state is untouched and the session stays
     * active.
     */
    public static void continueEditing() {
        if (hasCompleteSelection()) {
            message(Component.m_237113_("Area ready. Move around to inspect the outline. Press C to review and confirm.")
                .m_130940_(ChatFormatting.AQUA));
        }
    }

    /**
     * The session stays active with its mode, direction, depth, stairs and paused flag; only the
     * points and latches are cleared.
     */
    public static void reset() {
        first = null;
        second = null;
        attackPressed = false;
        usePressed = false;
        message(Component.m_237113_("Selection reset. ").m_130940_(ChatFormatting.YELLOW)
            .m_7220_(selectionControls("Left-click a new Point A")));
    }

    public static void cancel() {
        // Does nothing when inactive, so Escape or the cancel key outside a session prints
        // nothing.
        if (!active) {
            return;
        }
        clear();
        message(Component.m_237113_("Mining area selection canceled.").m_130940_(ChatFormatting.GRAY));
    }

    private static boolean validPlane(BlockPos target) {
        // Ahead mode needs the same coordinate on the facing axis: facing north with A at z 5, B
        // must be at z 5. Down mode needs the same y. This is only reached once first is non-null.
        if (mode == MiningAreaService.MODE_AHEAD && first.m_123304_(direction.m_122434_()) != target.m_123304_(direction.m_122434_())) {
            message(Component.m_237113_("Point B must be on the same wall plane as Point A.").m_130940_(ChatFormatting.RED));
            return false;
        }
        if (mode == MiningAreaService.MODE_DOWN && first.m_123342_() != target.m_123342_()) {
            message(Component.m_237113_("Point B must be on the same floor level as Point A.").m_130940_(ChatFormatting.RED));
            return false;
        }
        return true;
    }

    private static Component coordinates(BlockPos pos) {
        return Component.m_237113_(pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()).m_130940_(ChatFormatting.GOLD);
    }

    private static void message(Component component) {
        // Skipped when there is no player, so calls made during logout show nothing.
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(component, true);
        }
    }

    /**
     * Key names come from the live RESET and CANCEL bindings, so the text shows rebound keys.
     */
    private static Component selectionControls(String lead) {
        return Component.m_237113_(lead).m_130940_(ChatFormatting.GRAY)
            .m_7220_(Component.m_237113_(" | Reset: ").m_130940_(ChatFormatting.DARK_GRAY))
            .m_7220_(MiningAreaKeyMappings.RESET.m_90863_().m_6881_().m_130940_(ChatFormatting.YELLOW))
            .m_7220_(Component.m_237113_(" | Cancel: ").m_130940_(ChatFormatting.DARK_GRAY))
            .m_7220_(MiningAreaKeyMappings.CANCEL.m_90863_().m_6881_().m_130940_(ChatFormatting.AQUA));
    }

    /**
     * Unlike begin, this leaves mode, direction, depth, stairs and paused as they were; the next
     * begin overwrites them.
     */
    private static void clear() {
        active = false;
        attackPressed = false;
        usePressed = false;
        first = null;
        second = null;
    }

    private static void openReview() {
        Minecraft.m_91087_().m_91152_(new MiningAreaConfirmScreen());
    }
}
