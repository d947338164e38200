/*
 * Draws the filtered output menu from flat filled rectangles rather than a texture. Every frame is
 * placed by hand to sit under the slot coordinates that FilteredOutputMenu assigns. The background
 * pass paints a bordered panel, a coloured band behind the nine filter slots, then 27 inventory
 * slots and nine hotbar slots. The label pass then writes the title, a translated help line and
 * the inventory label over that.
 */
package com.zalvovo.mods.itemtubes.client;

import com.zalvovo.mods.itemtubes.menu.FilteredOutputMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class FilteredOutputScreen extends AbstractContainerScreen<FilteredOutputMenu> {
    private static final int PANEL = 0xFF20252A;
    private static final int BORDER = 0xFF56616A;
    private static final int SLOT = 0xFF101418;
    private static final int FILTER_SLOT = 0xFF18323A;
    private static final int ACCENT = 0xFF4FC3D4;

    public FilteredOutputScreen(FilteredOutputMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // 176 and 160 are the width and height of the outer rectangle the background pass fills.
        // 66 is the y of the label drawn from f_169604_, 12 pixels above the first player row at
        // 78.
        this.f_97726_ = 176;
        this.f_97727_ = 160;
        this.f_97731_ = 66;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before super and m_280072_ after it, so their output lands beneath and
        // above the menu contents respectively.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;

        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, BORDER);
        // The panel is inset by one pixel on each side, leaving a one-pixel BORDER outline around
        // the whole screen.
        graphics.m_280509_(x + 1, y + 1, x + this.f_97726_ - 1, y + this.f_97727_ - 1, PANEL);

        // The band's x edges match the outer frames of columns 0 and 8: x+7, and x+8+8*18+17 =
        // x+169. Vertically it starts one pixel above the frames' top at y+23 and ends two pixels
        // below their bottom at y+41.
        graphics.m_280509_(x + 7, y + 22, x + 169, y + 43, ACCENT);
        for (int column = 0; column < 9; column++) {
            drawSlot(graphics, x + 8 + column * 18, y + 24, FILTER_SLOT);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Rows start at y+78 with an 18 pixel pitch, so the third row is at y+114. The
                // hotbar at y+136 leaves a 4 pixel gap below it, the same spacing the menu uses.
                drawSlot(graphics, x + 8 + column * 18, y + 78 + row * 18, SLOT);
            }
        }

        for (int column = 0; column < 9; column++) {
            drawSlot(graphics, x + 8 + column * 18, y + 136, SLOT);
        }
    }

    /**
     * x and y are the top left of the 16 by 16 interior. The grey frame is filled first, one pixel
     * larger on each side, so the colour fill leaves a one-pixel outline.
     */
    private static void drawSlot(GuiGraphics graphics, int x, int y, int color) {
        graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF75818A);
        graphics.m_280509_(x, y, x + 16, y + 16, color);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0xFFE8F5F7, false);
        // The help line sits at y 48, between the filter band ending at 43 and the inventory label
        // at 66.
        graphics.m_280614_(
                this.f_96547_,
                Component.m_237115_("screen.tobis_item_tubes.filter_help"),
                8,
                48,
                0xFFB9D7DC,
                false
        );
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0xFFD7DEE2, false);
    }
}
