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
        String shown = text.getString();
        host.Recorder.record("text \"" + shown + "\" at " + at(x, y) + String.format(" #%06X", color & 0xFFFFFF));
        return x + font.m_92895_(shown);
    }

    /** Host: a tooltip at the mouse. */
    public void tooltip(Font font, Component text, int x, int y) {
        host.Recorder.record("tooltip \"" + text.getString() + "\" at " + at(x, y));
    }
}
