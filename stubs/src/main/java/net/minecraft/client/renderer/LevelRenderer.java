// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.renderer;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** Records the box's outline where the pose puts it, with its colour. */
    public static void m_109646_(PoseStack pose, VertexConsumer lines, AABB box, float red, float green, float blue, float alpha) {
        Vector3f min = pose.transform((float) box.f_82288_, (float) box.f_82289_, (float) box.f_82290_);
        Vector3f max = pose.transform((float) box.f_82291_, (float) box.f_82292_, (float) box.f_82293_);
        host.Recorder.record(String.format("line box %.2f,%.2f,%.2f to %.2f,%.2f,%.2f rgba %.2f %.2f %.2f %.2f (%s)",
                min.x, min.y, min.z, max.x, max.y, max.z, red, green, blue, alpha, lines.renderType()));
    }
}
