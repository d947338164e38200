// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    private int x;
    private int y;
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private Component message;
    private Tooltip tooltip;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return f_93618_;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public boolean m_93696_() {
        return focused;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        m_87963_(graphics, mouseX, mouseY, partialTick);
        if (tooltip != null && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_) {
            graphics.tooltip(Minecraft.m_91087_().f_91062_, tooltip.message(), mouseX, mouseY);
        }
    }

    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button != 0 || !m_93680_(mouseX, mouseY)) return false;
        // No click sound plays here, where the game's widget plays its press sound before calling
        // onClick.
        m_5716_(mouseX, mouseY);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) {
    }
}
