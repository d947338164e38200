// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Records each draw, in screen coordinates after the pose. */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * The buffer source is ignored here, where the game's GuiGraphics draws into it.
     */
    public GuiGraphics(Minecraft minecraft, net.minecraft.client.renderer.MultiBufferSource.BufferSource buffers) {
        this(minecraft);
    }

    public int m_280182_() {
        return minecraft.m_91268_().m_85445_();
    }

    public int m_280206_() {
        return minecraft.m_91268_().m_85446_();
    }

    /** Draws what is batched; the stand-in records each draw at once. */
    public void m_280262_() {
    }

    public PoseStack m_280168_() {
        return pose;
    }

    private String at(int x, int y) {
        org.joml.Vector3f p = pose.transform(x, y, 0);
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        host.Recorder.record("fill " + at(x1, y1) + " to " + at(x2, y2) + String.format(" #%08X", color));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        // A colour in the text's style wins over the one given, as the game's font draws it.
        if (text instanceof net.minecraft.network.chat.MutableComponent m && m.style().color() != null) color = m.style().color().rgb();
        return text(font, text.getString(), x, y, color);
    }

    public int m_280649_(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), x, y, color);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y, color);
    }

    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        m_280614_(font, text, centreX - font.m_92852_(text) / 2, y, color, true);
    }

    /**
     * The shadow flag of each drawString form is dropped before this point, so no shadow is ever
     * recorded, where the game draws one when the flag is true.
     */
    private int text(Font font, String shown, int x, int y, int color) {
        host.Recorder.record("text \"" + shown + "\" at " + at(x, y) + String.format(" #%06X", color & 0xFFFFFF));
        return x + font.m_92895_(shown);
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        host.Recorder.record("gradient " + at(x1, y1) + " to " + at(x2, y2) + String.format(" #%08X to #%08X", top, bottom));
    }

    public void m_280480_(net.minecraft.world.item.ItemStack stack, int x, int y) {
        host.Recorder.record("item " + stack.m_41720_() + " at " + at(x, y));
    }

    /** Host: a tooltip at the mouse. */
    public void tooltip(Font font, Component text, int x, int y) {
        host.Recorder.record("tooltip \"" + text.getString() + "\" at " + at(x, y));
    }
}
