package com.zalvovo.mods.minionenhancements.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Opened with the move key: the checklist is drawn where it sits and can be dragged with the left
 * mouse button. The new place is stored through the overlay, and Esc closes the screen while the
 * selection goes on.
 */
public final class MiningChecklistPositionScreen extends Screen {
    private boolean dragging;
    // Where the checklist was grabbed, relative to its top left corner.
    private int grabX;
    private int grabY;

    public MiningChecklistPositionScreen() {
        super(Component.m_237113_("Drag the checklist, then press Esc"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        MiningAreaChecklistOverlay.draw(graphics, f_96543_, f_96544_);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFD866);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && MiningAreaChecklistOverlay.contains(mouseX, mouseY, f_96543_, f_96544_)) {
            dragging = true;
            grabX = (int) mouseX - MiningAreaChecklistOverlay.getX(f_96543_);
            grabY = (int) mouseY - MiningAreaChecklistOverlay.getY(f_96544_);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!dragging) {
            return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        }
        MiningAreaChecklistOverlay.setPosition((int) mouseX - grabX, (int) mouseY - grabY, f_96543_, f_96544_);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        dragging = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
