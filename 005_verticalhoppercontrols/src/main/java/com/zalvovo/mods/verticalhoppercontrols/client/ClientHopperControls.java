/*
 * Adds a column of hopper controls to the left of the hopper screen on the client and keeps the
 * buttons in step with the server's settings for the hopper at the clicked position.
 * rightClickBlock records the clicked hopper in pendingPos, and initScreen takes that position
 * when the next HopperScreen opens, builds the buttons and sends a query. Each button click
 * changes the local state at once, redraws through refreshButtons and sends an update or link
 * packet. The server's state reply comes back through acceptState and overwrites the local values.
 * closeScreen drops the screen, position and buttons, so late replies and stale clicks do nothing.
 */
package com.zalvovo.mods.verticalhoppercontrols.client;

import com.zalvovo.mods.verticalhoppercontrols.HopperSettings;
import com.zalvovo.mods.verticalhoppercontrols.network.HopperNetwork;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tobis_vertical_hopper_controls", value = Dist.CLIENT)
public final class ClientHopperControls {
    /**
     * Set by a hopper click and consumed by the next initScreen; it can stay set across clicks
     * that open no hopper screen.
     */
    private static BlockPos pendingPos;
    /**
     * Non-null only between initScreen and closeScreen. Every action method returns early while it
     * is null, and acceptState uses it to drop replies for other positions.
     */
    private static BlockPos currentPos;
    /**
     * Compared by identity, both to recognise a re-init of the same screen (such as a resize) and
     * to ignore the closing of other screens.
     */
    private static HopperScreen currentScreen;

    /**
     * Local copies of the server's settings. They hold defaults until acceptState applies a reply,
     * and button clicks overwrite them before the server confirms.
     */
    private static int currentMode = HopperSettings.VANILLA;
    private static int currentSpeed = HopperSettings.MIN_SPEED;
    private static boolean currentLinked;

    /**
     * Non-null only while the controls are on screen. refreshButtons uses upButton as the marker
     * that they exist.
     */
    private static Button upButton;
    private static Button downButton;
    private static Button normalButton;
    private static Button pauseButton;
    private static Button leftButton;
    private static Button rightButton;
    private static Button backButton;
    private static Button speedButton;
    private static Button vanillaButton;
    private static Button targetButton;
    private static Button linkButton;

    private ClientHopperControls() {
    }

    @SubscribeEvent
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // RightClickBlock fires once for each hand. Passing only the main-hand event, and only
        // when the level's f_46443_ flag is true, stops one click being handled twice.
        if (!event.getLevel().f_46443_ || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        // pendingPos hands the clicked position to initScreen; the next HopperScreen to open takes
        // it. A click on anything other than a hopper block entity leaves any earlier value in
        // place, and so does a sneak-click with an item in either hand, which opens no screen.
        Player player = event.getEntity();
        boolean opensNothing = player.m_36341_() && !(player.m_21205_().m_41619_() && player.m_21206_().m_41619_());
        if (!opensNothing && event.getLevel().m_7702_(event.getPos()) instanceof HopperBlockEntity) {
            pendingPos = event.getPos().m_7949_();
        }
    }

    @SubscribeEvent
    public static void initScreen(ScreenEvent.Init.Post event) {
        // Controls are added only when a hopper click came first, or when a resize inits the
        // screen that has them again. pendingPos is cleared at once, so a later HopperScreen
        // without a fresh click gets no buttons. Mode, speed and link are reset to defaults until
        // the server's reply reaches acceptState.
        if (event.getScreen() instanceof HopperScreen screen && (pendingPos != null || screen == currentScreen)) {
            currentScreen = screen;
            // On a re-init without a new click, the position from the first init is kept, so the
            // rebuilt buttons still target the same hopper.
            currentPos = pendingPos != null ? pendingPos : currentPos;
            pendingPos = null;
            currentMode = HopperSettings.VANILLA;
            currentSpeed = HopperSettings.MIN_SPEED;
            currentLinked = false;

            // Centres the 176-wide container. For example, a screen width of 427 gives left = (427
            // - 176) / 2 = 125 with integer division, and buttonLeft = 21.
            int left = (screen.f_96543_ - 176) / 2;
            int top = (screen.f_96544_ - 133) / 2;
            // The column is 102 wide and starts 104 left of the container, leaving a 2-pixel gap.
            // Each row below fills those 102 pixels: 3 × 26 + 24 = 102 and 70 + 32 = 102. Rows sit
            // 23 pixels apart.
            int buttonLeft = left - 104;

            upButton = Button.m_253074_(Component.m_237113_("\u2191"), button -> setMode(HopperSettings.UP))
                    .m_252987_(buttonLeft, top + 8, 24, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.up")))
                    .m_253136_();

            downButton = Button.m_253074_(Component.m_237113_("\u2193"), button -> setMode(HopperSettings.DOWN))
                    .m_252987_(buttonLeft + 26, top + 8, 24, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.down")))
                    .m_253136_();

            normalButton = Button.m_253074_(Component.m_237113_("\u2192"), button -> setMode(HopperSettings.NORMAL))
                    .m_252987_(buttonLeft + 52, top + 8, 24, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.normal")))
                    .m_253136_();

            pauseButton = Button.m_253074_(Component.m_237113_("\u25A0"), button -> setMode(HopperSettings.PAUSED))
                    .m_252987_(buttonLeft + 78, top + 8, 24, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.pause")))
                    .m_253136_();

            leftButton = Button.m_253074_(Component.m_237115_("button.tobis_vertical_hopper_controls.left"), button -> setMode(HopperSettings.LEFT))
                    .m_252987_(buttonLeft, top + 31, 32, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.left")))
                    .m_253136_();

            rightButton = Button.m_253074_(Component.m_237115_("button.tobis_vertical_hopper_controls.right"), button -> setMode(HopperSettings.RIGHT))
                    .m_252987_(buttonLeft + 35, top + 31, 32, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.right")))
                    .m_253136_();

            backButton = Button.m_253074_(Component.m_237115_("button.tobis_vertical_hopper_controls.back"), button -> setMode(HopperSettings.BACK))
                    .m_252987_(buttonLeft + 70, top + 31, 32, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.back")))
                    .m_253136_();

            speedButton = Button.m_253074_(speedText(), button -> cycleSpeed())
                    .m_252987_(buttonLeft, top + 54, 102, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.speed")))
                    .m_253136_();

            vanillaButton = Button.m_253074_(Component.m_237115_("button.tobis_vertical_hopper_controls.vanilla"), button -> restoreVanilla())
                    .m_252987_(buttonLeft, top + 77, 102, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.vanilla")))
                    .m_253136_();

            targetButton = Button.m_253074_(Component.m_237115_("button.tobis_vertical_hopper_controls.mark_target"), button -> markTarget())
                    .m_252987_(buttonLeft, top + 100, 102, 20)
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_vertical_hopper_controls.mark_target")))
                    .m_253136_();

            // No tooltip is set here because its text depends on currentLinked; refreshButtons
            // sets it, and resets it on every later refresh.
            linkButton = Button.m_253074_(linkText(), button -> toggleLink())
                    .m_252987_(buttonLeft, top + 123, 102, 20)
                    .m_253136_();

            event.addListener(upButton);
            event.addListener(downButton);
            event.addListener(normalButton);
            event.addListener(pauseButton);
            event.addListener(leftButton);
            event.addListener(rightButton);
            event.addListener(backButton);
            event.addListener(speedButton);
            event.addListener(vanillaButton);
            event.addListener(targetButton);
            event.addListener(linkButton);

            // Runs before the query so the buttons match the defaults until the reply arrives. The
            // query is sent on every init, including re-inits from a resize.
            refreshButtons();
            HopperNetwork.query(currentPos);
        }
    }

    @SubscribeEvent
    public static void closeScreen(ScreenEvent.Closing event) {
        Screen screen = event.getScreen();
        if (screen != currentScreen) {
            return;
        }
        // Clearing currentPos makes every action method and acceptState a no-op. Nulling upButton
        // makes refreshButtons a no-op.
        currentScreen = null;
        currentPos = null;
        upButton = null;
        downButton = null;
        normalButton = null;
        pauseButton = null;
        leftButton = null;
        rightButton = null;
        backButton = null;
        speedButton = null;
        vanillaButton = null;
        targetButton = null;
        linkButton = null;
    }

    /**
     * Called from HopperStatePacket on the client. A reply is applied only if its position equals
     * currentPos, so replies that arrive after closing or for another hopper are dropped.
     */
    public static void acceptState(BlockPos pos, int mode, int speed, boolean linked) {
        if (currentPos == null || !currentPos.equals(pos)) {
            return;
        }
        // VANILLA is kept unchanged; any other value from the wire goes through sanitizeMode, and
        // the speed goes through sanitizeSpeed.
        currentMode = mode == HopperSettings.VANILLA ? HopperSettings.VANILLA : HopperSettings.sanitizeMode(mode);
        currentSpeed = HopperSettings.sanitizeSpeed(speed);
        currentLinked = linked;
        refreshButtons();
    }

    private static void setMode(int mode) {
        if (currentPos == null) {
            return;
        }
        // The button reflects the new mode at once. The server's reply, sent by HopperUpdatePacket
        // after it validates the request, then replaces it.
        currentMode = HopperSettings.sanitizeMode(mode);
        refreshButtons();
        HopperNetwork.update(currentPos, currentMode, currentSpeed);
    }

    private static void cycleSpeed() {
        if (currentPos == null) {
            return;
        }
        // At MAX_SPEED the speed wraps to MIN_SPEED; otherwise it goes up by one.
        currentSpeed = currentSpeed >= HopperSettings.MAX_SPEED ? HopperSettings.MIN_SPEED : currentSpeed + 1;
        // Choosing a speed while in VANILLA also moves the mode to NORMAL, so the update sent
        // carries NORMAL together with the new speed.
        if (currentMode == HopperSettings.VANILLA) {
            currentMode = HopperSettings.NORMAL;
        }
        refreshButtons();
        HopperNetwork.update(currentPos, currentMode, currentSpeed);
    }

    private static void restoreVanilla() {
        if (currentPos == null) {
            return;
        }
        currentMode = HopperSettings.VANILLA;
        currentSpeed = HopperSettings.MIN_SPEED;
        // The linked flag is cleared only locally. The update sent carries just the mode and
        // speed, and the server's reply then sets currentLinked again from HopperSettings.hasLink.
        currentLinked = false;
        refreshButtons();
        HopperNetwork.update(currentPos, HopperSettings.VANILLA, currentSpeed);
    }

    private static Component speedText() {
        return Component.m_237110_("button.tobis_vertical_hopper_controls.speed", currentSpeed);
    }

    private static Component linkText() {
        return Component.m_237115_(currentLinked
                ? "button.tobis_vertical_hopper_controls.unlink"
                : "button.tobis_vertical_hopper_controls.link_target");
    }

    private static void markTarget() {
        if (currentPos == null) {
            return;
        }
        // No local state changes here; the label and tooltip change only when the state reply from
        // HopperLinkPacket arrives.
        HopperNetwork.linkAction(currentPos, HopperNetwork.MARK_TARGET);
    }

    private static void toggleLink() {
        if (currentPos == null) {
            return;
        }
        // The action is chosen from the client's copy of the linked flag: a linked hopper asks the
        // server to clear the link, and an unlinked one asks it to apply one.
        HopperNetwork.linkAction(currentPos, currentLinked ? HopperNetwork.CLEAR_LINK : HopperNetwork.APPLY_LINK);
    }

    private static void refreshButtons() {
        if (upButton == null) {
            return;
        }
        // Each mode button's f_93623_ flag is false only when its mode equals currentMode. The
        // speed button's text is set from currentSpeed on each refresh.
        upButton.f_93623_ = currentMode != HopperSettings.UP;
        downButton.f_93623_ = currentMode != HopperSettings.DOWN;
        normalButton.f_93623_ = currentMode != HopperSettings.NORMAL;
        pauseButton.f_93623_ = currentMode != HopperSettings.PAUSED;
        leftButton.f_93623_ = currentMode != HopperSettings.LEFT;
        rightButton.f_93623_ = currentMode != HopperSettings.RIGHT;
        backButton.f_93623_ = currentMode != HopperSettings.BACK;
        vanillaButton.f_93623_ = currentMode != HopperSettings.VANILLA;
        speedButton.m_93666_(speedText());
        if (linkButton != null) {
            linkButton.m_93666_(linkText());
            linkButton.m_257544_(Tooltip.m_257550_(Component.m_237115_(currentLinked
                    ? "tooltip.tobis_vertical_hopper_controls.unlink"
                    : "tooltip.tobis_vertical_hopper_controls.link_target")));
        }
    }
}
