// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

/** The render state: matrices and shader colour kept as plain values; blending and line width only matter to real drawing. */
public final class RenderSystem {
    private static final PoseStack MODEL_VIEW = new PoseStack();
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static Matrix4f projection = new Matrix4f();
    private static Matrix4f savedProjection = new Matrix4f();

    private RenderSystem() {
    }

    public static PoseStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /**
     * Empty here; Minecraft copies the stack's top pose into the shader model-view matrix.
     */
    public static void applyModelViewMatrix() {
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static void backupProjectionMatrix() {
        savedProjection = projection;
    }

    /**
     * The sorting argument is ignored here; Minecraft keeps it alongside the projection.
     */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projection = new Matrix4f(matrix);
    }

    public static void restoreProjectionMatrix() {
        projection = savedProjection;
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void lineWidth(float width) {
    }
}
