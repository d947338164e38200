/*
 * Paints a dark container screen for SharedEquipmentMenu from filled rectangles, without textures.
 * The upper panel has four labelled slot frames and two notes; the lower panel has 27 inventory
 * frames and 9 hotbar frames; an accent bar sits between them. Slot contents come from the
 * superclass render, and this class only draws the frames and text behind them.
 */
package com.zalvovo.mods.minionenhancements.client;

import com.zalvovo.mods.minionenhancements.menu.SharedEquipmentMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public final class SharedEquipmentScreen extends AbstractContainerScreen<SharedEquipmentMenu> {
    public SharedEquipmentScreen(SharedEquipmentMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 176 x 184. The title sits at (8, 8) and the inventory label at y 90, just
        // inside the lower panel that starts at y 87.
        f_97726_ = 176; f_97727_ = 184; f_97728_ = 8; f_97729_ = 8; f_97731_ = 90;
    }

    @Override protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = f_97735_; int top = f_97736_;
        graphics.m_280509_(left, top, left + f_97726_, top + f_97727_, 0xEE151C24);
        // The upper panel covers y 18 to 80 and the lower one y 87 to 5 above the bottom, leaving
        // a gap that holds the accent bar at y 82.
        graphics.m_280509_(left + 5, top + 18, left + f_97726_ - 5, top + 80, 0xF0273442);
        graphics.m_280509_(left + 5, top + 87, left + f_97726_ - 5, top + f_97727_ - 5, 0xF01B252F);

        // The four frames are 37 px apart at y 38. The labels above them at x 32, 69, 106 and 143
        // are each slot x + 8, the centre of a frame.
        for (int x : new int[]{24, 61, 98, 135}) drawSlot(graphics, left + x, top + 38);
        // Inventory rows start at y 102 with an 18 px pitch, so the last row sits at 138; the
        // hotbar at 160 leaves a 4 px gap below that row's 18 px frame.
        for (int row = 0; row < 3; row++) for (int column = 0; column < 9; column++) drawSlot(graphics, left + 8 + column * 18, top + 102 + row * 18);
        for (int column = 0; column < 9; column++) drawSlot(graphics, left + 8 + column * 18, top + 160);

        graphics.m_280653_(f_96547_, Component.m_237115_("screen.tobis_minion_enhancements.pickaxe"), left + 32, top + 25, 0xFFB7D6FF);
        graphics.m_280653_(f_96547_, Component.m_237115_("screen.tobis_minion_enhancements.axe"), left + 69, top + 25, 0xFFB7D6FF);
        graphics.m_280653_(f_96547_, Component.m_237115_("screen.tobis_minion_enhancements.shovel"), left + 106, top + 25, 0xFFB7D6FF);
        graphics.m_280653_(f_96547_, Component.m_237115_("screen.tobis_minion_enhancements.torches"), left + 143, top + 25, 0xFFB7D6FF);
        graphics.m_280653_(f_96547_, Component.m_237115_("screen.tobis_minion_enhancements.enchantments_apply"), left + f_97726_ / 2, top + 59, 0xFF77F2FF);
        graphics.m_280653_(f_96547_, Component.m_237115_("screen.tobis_minion_enhancements.no_durability"), left + f_97726_ / 2, top + 70, 0xFFA9BAC4);
        graphics.m_280509_(left + 8, top + 82, left + f_97726_ - 8, top + 83, 0xFF263743);
        // The accent covers the first 46 px of the divider line.
        graphics.m_280509_(left + 8, top + 82, left + 54, top + 83, 0xFF38DFF4);
    }

    @Override protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFF77F2FF, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0xFFA9BAC4, false);
    }

    /**
     * Draws an 18 x 18 border with a 16 x 16 fill inside it; x and y are the corner of the fill.
     */
    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF0F151C);
        graphics.m_280509_(x, y, x + 16, y + 16, 0xFF18222C);
    }

    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs first, then the superclass render, then m_280072_, so the last call draws
        // over the slots and items.
        m_280273_(graphics); super.m_88315_(graphics, mouseX, mouseY, partialTick); m_280072_(graphics, mouseX, mouseY);
    }
}
