// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package com.mojang.blaze3d.vertex;

/** How a batch's quads are ordered before drawing. */
public interface VertexSorting {
    VertexSorting f_276633_ = new VertexSorting() {
    };
}
