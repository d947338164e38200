// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package com.mojang.blaze3d.vertex;

/** A buffer for one render type; the stand-in records what would be drawn into it. */
public interface VertexConsumer {
    /** Host: the render type this buffer draws with. */
    String renderType();

    default VertexConsumer m_252986_(org.joml.Matrix4f pose, float x, float y, float z) {
        return this;
    }

    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    default void m_5752_() {
    }
}
