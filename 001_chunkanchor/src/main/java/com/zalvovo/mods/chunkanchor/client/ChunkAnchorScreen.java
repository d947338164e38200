/*
 * Client screen for an anchor's menu. It draws a flat dark panel, a status block showing activity,
 * time left and owner name, and a player inventory grid. It also offers timer, area and stop
 * buttons. Each button only sends a request through AnchorNetwork with the anchor position; the
 * displayed state comes back through the menu's values, which are read again every frame. Buttons
 * exist only after init, so updateButtons runs from both init and each render pass and must cope
 * with being called earlier.
 */
package com.zalvovo.mods.chunkanchor.client;

import com.zalvovo.mods.chunkanchor.menu.ChunkAnchorMenu;
import com.zalvovo.mods.chunkanchor.network.AnchorNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Compact anchor menu with timer activation buttons, radius and stop controls, and a live
 * status block.
 */
public final class ChunkAnchorScreen extends AbstractContainerScreen<ChunkAnchorMenu> {

    /**
     * Text and accent colors, all fully opaque ARGB.
     */
    private static final int CYAN = 0xFF77F2FF;
    private static final int MUTED = 0xFFA9BAC4;
    private static final int GOLD = 0xFFFFD166;
    private static final int GREEN = 0xFF5BE37D;
    private static final int RED = 0xFFFF6577;

    private Button radiusButton;
    private Button stopButton;
    private Button fifteenButton;
    private Button thirtyButton;
    private Button hourButton;
    private Button twoHourButton;

    /**
     * Client menu screen that renders the player inventory plus activation controls.
     */
    public ChunkAnchorScreen(ChunkAnchorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 176 by 201, as the background fills below use these values. The next four
        // place the two foreground labels at (8,7) and (8,108), relative to the panel.
        this.f_97726_ = 176;
        this.f_97727_ = 201;
        this.f_97728_ = 8;
        this.f_97729_ = 7;
        this.f_97730_ = 8;
        this.f_97731_ = 108;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int activationButtonWidth = 36;
        int activationButtonGap = 4;
        // Timer buttons are 36 wide with 4 px gaps, so their x offsets are 10, 50, 90 and 130. The
        // row ends at 166, leaving 10 px on each side of the 176-wide panel.
        int buttonX = this.f_97735_ + 10;
        int buttonY = this.f_97736_ + 56;
        this.fifteenButton = this.m_142416_(timerButton(buttonX, buttonY,
                activationButtonWidth, "15m", 15));
        this.thirtyButton = this.m_142416_(timerButton(buttonX + activationButtonWidth
                + activationButtonGap, buttonY, activationButtonWidth, "30m", 30));
        this.hourButton = this.m_142416_(timerButton(buttonX
                + (activationButtonWidth + activationButtonGap) * 2, buttonY,
                activationButtonWidth, "1h", 60));
        this.twoHourButton = this.m_142416_(timerButton(buttonX
                + (activationButtonWidth + activationButtonGap) * 3, buttonY,
                activationButtonWidth, "2h", 120));

        // The toggle sends 1 when the current radius is 0 and 0 otherwise, so any nonzero radius
        // is switched back to 0. The label changes only once the menu reports the new radius.
        this.radiusButton = this.m_142416_(Button.m_253074_(radiusText(),
                        button -> AnchorNetwork.setRadius(this.f_97732_.anchorPos(),
                                this.f_97732_.radius() == 0 ? 1 : 0))
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_chunk_anchor.radius")))
                .m_252987_(this.f_97735_ + 10, this.f_97736_ + 82, 76, 20).m_253136_());
        // Stop shares the row with the area toggle, which spans 10–86 while stop spans 90–166.
        this.stopButton = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("button.tobis_chunk_anchor.stop"),
                        button -> AnchorNetwork.deactivate(this.f_97732_.anchorPos()))
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_chunk_anchor.stop")))
                .m_252987_(this.f_97735_ + 90, this.f_97736_ + 82, 76, 20).m_253136_());
        updateButtons();
    }

    /**
     * Creates one activation button for a specific timer duration.
     */
    private Button timerButton(int x, int y, int width, String label, int minutes) {
        // Each button captures its own minutes value, for example 120 for "2h", and sends it
        // unchanged.
        return Button.m_253074_(Component.m_237113_(label),
                        button -> AnchorNetwork.activate(this.f_97732_.anchorPos(), minutes))
                .m_257505_(Tooltip.m_257550_(Component.m_237110_(
                        "tooltip.tobis_chunk_anchor.activate", label)))
                .m_252987_(x, y, width, 20)
                .m_253136_();
    }

    /**
     * Returns the current radius-toggle text.
     */
    private Component radiusText() {
        return Component.m_237113_(this.f_97732_.radius() == 0 ? "Area: 1 chunk" : "Area: 3 × 3");
    }

    /**
     * Enables or disables controls according to the manage permission and activity.
     */
    private void updateButtons() {
        // The button fields are null until init has run, and render can reach this method first.
        if (this.radiusButton == null) {
            return;
        }
        boolean canManage = this.f_97732_.canManage();
        this.radiusButton.f_93623_ = canManage;
        this.radiusButton.m_93666_(radiusText());
        // Stop needs both manage permission and an active anchor. Timer buttons stay enabled while
        // active, so a timer can be sent again while one runs.
        this.stopButton.f_93623_ = canManage && this.f_97732_.active();
        this.fifteenButton.f_93623_ = canManage;
        this.thirtyButton.f_93623_ = canManage;
        this.hourButton.f_93623_ = canManage;
        this.twoHourButton.f_93623_ = canManage;
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xEE111923);
        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + 3, 0xFF38DFF4);
        guiGraphics.m_280509_(left + 5, top + 18, left + this.f_97726_ - 5, top + 106, 0xF0212E3B);
        guiGraphics.m_280509_(left + 5, top + 105, left + this.f_97726_ - 5,
                top + this.f_97727_ - 5, 0xF018222C);
        // The status bar beside the two text lines turns green while active.
        guiGraphics.m_280509_(left + 10, top + 24, left + 14, top + 48,
                this.f_97732_.active() ? GREEN : 0xFF55636F);
        guiGraphics.m_280614_(this.f_96547_, this.f_97732_.active()
                ? Component.m_237115_("status.tobis_chunk_anchor.active")
                : Component.m_237115_("status.tobis_chunk_anchor.inactive"),
                left + 20, top + 25, this.f_97732_.active() ? GREEN : MUTED, false);
        guiGraphics.m_280614_(this.f_96547_, timerText(), left + 20, top + 38,
                this.f_97732_.active() ? GOLD : MUTED, false);
        // The owner line sits just above the divider at 104, found by subtracting the font's line
        // height.
        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237110_("label.tobis_chunk_anchor.owner",
                        this.f_97732_.anchor().ownerName()),
                left + 10, top + 104 - this.f_96547_.f_92710_, MUTED, false);

        // Three rows of nine slots at an 18 px pitch, at y 119, 137 and 155.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                drawSlot(guiGraphics, left + 8 + column * 18, top + 119 + row * 18);
            }
        }
        // The hotbar row sits at 177, 4 px below where a fourth grid row would fall (173).
        for (int column = 0; column < 9; column++) {
            drawSlot(guiGraphics, left + 8 + column * 18, top + 177);
        }
    }

    /**
     * Formats remaining seconds as MM:SS or H:MM:SS.
     */
    private Component timerText() {
        if (!this.f_97732_.active()) {
            return Component.m_237115_("status.tobis_chunk_anchor.choose_timer");
        }
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 1:02:05. 125
        // seconds has no hours and shows as 02:05.
        int seconds = this.f_97732_.remainingSeconds();
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        return hours > 0
                ? Component.m_237113_(String.format("%d:%02d:%02d remaining", hours, minutes, secs))
                : Component.m_237113_(String.format("%02d:%02d remaining", minutes, secs));
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_,
                CYAN, false);
        guiGraphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_,
                MUTED, false);
    }

    /**
     * Draws a minimal bordered slot without relying on vanilla container-background textures.
     */
    private static void drawSlot(GuiGraphics guiGraphics, int x, int y) {
        // A 1 px dark frame around a 16 by 16 fill, matching the 18 px slot pitch.
        guiGraphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF0D141B);
        guiGraphics.m_280509_(x, y, x + 16, y + 16, 0xFF1A2631);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // Refreshed every frame, before the parent draws the widgets, so enable states and the
        // area label follow the latest menu values.
        this.updateButtons();
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }
}
