// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class BeaconRenderer {
    public static final ResourceLocation f_112102_ = new ResourceLocation("textures/entity/beacon_beam.png");

    /** Records the beam at its world position (the pose is in the level's view space) with its height and colour. */
    public static void m_112184_(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture, float partialTick, float textureScale,
            long gameTime, int yOffset, int height, float[] colors, float beamRadius, float glowRadius) {
        Vec3 at = Minecraft.m_91087_().camera().toWorld(pose.transform(0, yOffset, 0));
        int rgb = Math.round(colors[0] * 255) << 16 | Math.round(colors[1] * 255) << 8 | Math.round(colors[2] * 255);
        host.Recorder.record("beam at " + Math.round(at.f_82479_) + "," + Math.round(at.f_82480_) + "," + Math.round(at.f_82481_)
                + " height " + height + String.format(" #%06X", rgb));
    }
}
