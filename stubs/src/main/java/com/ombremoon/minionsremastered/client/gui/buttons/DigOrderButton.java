// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.client.gui.buttons;

import java.util.List;

import com.ombremoon.minionsremastered.client.gui.MastersStaffScreen;
import com.ombremoon.minionsremastered.network.DigButtonPacket;
import com.ombremoon.minionsremastered.registry.PacketRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Dig: a 3 x 3 shaft down centred on the block; right-click cycles the stairs (none, stairs, stairs kept). */
public class DigOrderButton extends Button {
    protected int stairs;
    private final MastersStaffScreen.BlockStaffScreen screen;

    public DigOrderButton(MastersStaffScreen.BlockStaffScreen screen, int x, int y) {
        super(x, y, 80, 20, Component.m_237113_("Dig"), button -> {});
        this.screen = screen;
    }

    public MastersStaffScreen.BlockStaffScreen getScreen() {
        return screen;
    }

    public void m_5691_() {
        PacketRegistry.CHANNEL.sendToServer(new DigButtonPacket(screen.isShiftKeyDown(), screen.getContext().m_82425_(), stairs));
        screen.m_7379_();
    }

    public List<MutableComponent> getAdjustableTooltip() {
        return List.of(Component.m_237113_("Dig down 3 x 3"), Component.m_237113_("Stairs: " + new String[] {"none", "stairs", "stairs kept"}[stairs]));
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 1 && m_93680_(mouseX, mouseY)) {
            stairs = (stairs + 1) % 3;
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_87963_(graphics, mouseX, mouseY, partialTick);
        if (m_93680_(mouseX, mouseY)) {
            for (MutableComponent line : getAdjustableTooltip()) graphics.tooltip(Minecraft.m_91087_().f_91062_, line, mouseX, mouseY);
        }
    }
}
