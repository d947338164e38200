// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.client.gui.buttons;

import java.util.List;

import com.ombremoon.minionsremastered.client.gui.MastersStaffScreen;
import com.ombremoon.minionsremastered.network.MineAheadButtonPacket;
import com.ombremoon.minionsremastered.registry.PacketRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.phys.BlockHitResult;

/** Mine: a tunnel two high and 2 x scale + 1 wide, centred on the block, depth deep; right-click toggles the width. */
public class MineOrderButton extends Button {
    protected int depth = 16;
    protected int scale = 1;
    private final MastersStaffScreen.BlockStaffScreen screen;

    public MineOrderButton(MastersStaffScreen.BlockStaffScreen screen, int x, int y) {
        super(x, y, 80, 20, Component.m_237113_("Mine"), button -> {});
        this.screen = screen;
    }

    public MastersStaffScreen.BlockStaffScreen getScreen() {
        return screen;
    }

    public void onTogglePress() {
        scale = scale == 0 ? 1 : 0;
    }

    public void m_5691_() {
        BlockHitResult context = screen.getContext();
        Direction direction = context.m_82434_().m_122424_();
        Direction.Axis lateral = direction.m_122427_().m_122434_();
        BlockPos pos = context.m_82425_();
        PacketRegistry.CHANNEL.sendToServer(new MineAheadButtonPacket(screen.isShiftKeyDown(), pos.m_5487_(lateral, -scale),
                pos.m_5487_(lateral, scale).m_7494_(), direction, depth));
        screen.m_7379_();
    }

    public List<MutableComponent> getAdjustableTooltip() {
        return List.of(Component.m_237113_("Mine ahead " + (2 * scale + 1) + " wide, " + depth + " deep"),
                Component.m_237113_("Right-click: toggle width"));
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 1 && m_93680_(mouseX, mouseY)) {
            onTogglePress();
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
