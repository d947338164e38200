// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** The frame's shared buffers; the stand-in records draws at once, so ending a batch has nothing to send. */
    class BufferSource implements MultiBufferSource {
        public VertexConsumer m_6299_(RenderType type) {
            return type::toString;
        }

        public void m_109911_() {
        }

        public void m_109912_(RenderType type) {
        }
    }
}
