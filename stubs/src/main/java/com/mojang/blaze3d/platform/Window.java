// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package com.mojang.blaze3d.platform;

/** An 854 by 480 window at GUI scale 2, so screens are 427 by 240. */
public class Window {
    private final int width = 854;
    private final int height = 480;
    private final double guiScale = 2;

    public double m_85449_() {
        return guiScale;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public int m_85445_() {
        return (int) Math.ceil(width / guiScale);
    }

    public int m_85446_() {
        return (int) Math.ceil(height / guiScale);
    }
}
