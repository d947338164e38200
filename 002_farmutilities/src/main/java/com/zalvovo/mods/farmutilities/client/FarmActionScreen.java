/*
 * Shows the confirmation panel for a chosen field: its width and length, the ready, immature and
 * empty counts the controller worked out, and two buttons. Each button passes one FarmActionType
 * to submit, which sends the selection over FarmNetwork, clears the controller's state and closes
 * the screen. The panel is centered by recomputing its corner from the screen size in both the
 * init and render methods, so the two layouts must use the same offsets.
 */
package com.zalvovo.mods.farmutilities.client;

import com.zalvovo.mods.farmutilities.common.FarmActionType;
import com.zalvovo.mods.farmutilities.common.FarmSelection;
import com.zalvovo.mods.farmutilities.network.FarmNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FarmActionScreen extends Screen {
    private static final int PANEL_WIDTH = 270;
    private static final int PANEL_HEIGHT = 166;
    private final FarmSelection selection;
    /**
     * The counts are fixed when the screen is built and are not recomputed while it stays open.
     */
    private final long ready;
    private final long immature;
    private final long empty;

    public FarmActionScreen(FarmSelection selection, long ready, long immature, long empty) {
        super(Component.m_237115_("screen.tobis_farm_utilities.title"));
        this.selection = selection;
        this.ready = ready;
        this.immature = immature;
        this.empty = empty;
    }

    @Override
    protected void m_7856_() {
        // Centers the 270x166 panel; on a 427-wide screen, left is (427 - 270) / 2 = 78 with
        // integer division.
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;
        // Buttons start 30 px in and are 210 px wide, so they end 30 px before the right edge of
        // the panel.
        int buttonX = left + 30;

        // The button rows at top + 82 and top + 108 line up with the item icons drawn at top + 84
        // and top + 110 in the render method.
        this.m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_farm_utilities.harvest"),
                        button -> submit(FarmActionType.HARVEST_REPLANT))
                .m_252987_(buttonX, top + 82, 210, 20)
                .m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_farm_utilities.plant"),
                        button -> submit(FarmActionType.PLANT_HELD_SEED))
                .m_252987_(buttonX, top + 108, 210, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;
        // The first rectangle fills the whole panel; the next four are 2 px strips along the top,
        // bottom, left and right edges, each set 2 px in from the border.
        graphics.m_280509_(left, top, right, bottom, 0xE6151D18);
        graphics.m_280509_(left + 2, top + 2, right - 2, top + 4, 0xFF39D7ED);
        graphics.m_280509_(left + 2, bottom - 4, right - 2, bottom - 2, 0xFF206A73);
        graphics.m_280509_(left + 2, top + 4, left + 4, bottom - 4, 0xFF2AA4B5);
        graphics.m_280509_(right - 4, top + 4, right - 2, bottom - 4, 0xFF2AA4B5);

        // Steps through 0 to 4 every 180 ms, a 900 ms cycle, sliding the two small squares 6 px
        // right and 5 px left per step.
        long sparkle = (System.currentTimeMillis() / 180L) % 5L;
        graphics.m_280509_(left + 12 + (int) sparkle * 6, top + 14, left + 15 + (int) sparkle * 6, top + 17, 0xFF74EEFF);
        graphics.m_280509_(right - 42 - (int) sparkle * 5, top + 25, right - 39 - (int) sparkle * 5, top + 28, 0xFF4FD0E1);

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top + 14, 0xFF8EF4FF);
        graphics.m_280653_(this.f_96547_,
                Component.m_237110_("screen.tobis_farm_utilities.field_size", selection.width(), selection.length()),
                this.f_96543_ / 2, top + 34, 0xFFE8F7EE);
        graphics.m_280653_(this.f_96547_,
                Component.m_237110_("screen.tobis_farm_utilities.counts", ready, immature, empty),
                this.f_96543_ / 2, top + 49, 0xFFC4D8CD);
        graphics.m_280653_(this.f_96547_,
                Component.m_237115_("screen.tobis_farm_utilities.hint"), this.f_96543_ / 2, top + 64, 0xFF83A695);

        graphics.m_280480_(new ItemStack(Items.f_42392_), left + 8, top + 84);
        // The client and its player can be null, so the held-item icon is drawn only when both
        // exist and the stack passes the check below.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            ItemStack held = this.f_96541_.f_91074_.m_21205_();
            if (!held.m_41619_()) {
                graphics.m_280480_(held, left + 8, top + 110);
            }
        }

        // The superclass call comes after the panel and icons so the buttons draw over them; the
        // escape hint is drawn afterwards.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_,
                Component.m_237115_("screen.tobis_farm_utilities.escape"),
                this.f_96543_ / 2, bottom - 21, 0xFF789184);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * The controller's clear also turns farm mode off, so a player must toggle it back on after
     * each submitted action; this screen keeps its own selection reference, which is what gets
     * sent.
     */
    private void submit(FarmActionType action) {
        FarmNetwork.sendAction(selection, action);
        FarmClientController.actionSubmitted();
        this.m_7379_();
    }
}
