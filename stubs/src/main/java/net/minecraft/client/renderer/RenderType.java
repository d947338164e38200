// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType GUI = new RenderType("gui");
    private static final RenderType LINES = new RenderType("lines");
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        // A new instance each call, where Minecraft caches one per texture.
        return new RenderType("entity_translucent[" + texture + "]");
    }

    public static RenderType m_110463_() {
        return CUTOUT;
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_285907_() {
        return GUI;
    }

    public String toString() {
        return name;
    }
}
