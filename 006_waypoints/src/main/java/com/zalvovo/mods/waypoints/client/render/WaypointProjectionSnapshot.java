package com.zalvovo.mods.waypoints.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Captures the world projection from the latest level render so that world points can be
 * projected into GUI space.
 */
@Mod.EventBusSubscriber(modid = "tobis_waypoints", value = Dist.CLIENT)
public final class WaypointProjectionSnapshot {
    // Points whose clip-space w is at or below this are treated as behind the camera.
    private static final float MINIMUM_CLIP_W = 0.001F;
    // A perspective projection has m33 == 0; matrices with a larger m33 are rejected.
    private static final float ORTHOGRAPHIC_EPSILON = 0.000001F;
    /**
     * Written by capture at AFTER_PARTICLES and read by project later. It is volatile so readers
     * see the latest reference.
     */
    private static volatile Snapshot latest;
    private static volatile long captureSequence;
    private static volatile long rejectedCaptures;

    /** Non-perspective projections are ignored rather than replacing the last usable one. */
    public static long rejectedCaptures() { return rejectedCaptures; }

    /** Increments whenever a perspective projection and world transform are captured. */
    public static long captureSequence() { return captureSequence; }

    @SubscribeEvent
    public static void capture(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            // Cleared without a level or player, so project returns null until the next valid
            // capture.
            latest = null;
            return;
        }

        // Copies keep the snapshot independent of later changes to the event's matrices.
        Matrix4f projection = new Matrix4f(event.getProjectionMatrix());
        // A rejected matrix leaves the previous snapshot in place.
        if (Math.abs(projection.m33()) > ORTHOGRAPHIC_EPSILON) {
            rejectedCaptures++;
            return;
        }

        // The snapshot records the new sequence, which project passes on in each ProjectedPoint.
        latest = new Snapshot(projection,
                new Matrix4f(event.getPoseStack().m_85850_().m_252922_()),
                event.getCamera().m_90583_(),
                mc.f_91073_.m_46472_().m_135782_().toString(),
                ++captureSequence);
    }

    public static ProjectedPoint project(double worldX, double worldY, double worldZ,
                                         float guiWidth, float guiHeight, String dimension) {
        // Read once so every step below uses the same snapshot even if capture replaces it.
        Snapshot snapshot = latest;
        if (snapshot == null || !snapshot.dimension().equals(dimension)) return null;

        Vec3 camera = snapshot.cameraPosition();
        // Subtracting the camera position in double before the float cast keeps precision far from
        // the world origin.
        Vector4f clip = new Vector4f((float) (worldX - camera.f_82479_), (float) (worldY - camera.f_82480_),
                (float) (worldZ - camera.f_82481_), 1.0F);
        clip.mul(snapshot.worldModelView());
        clip.mul(snapshot.projection());
        float w = clip.w();
        // Also rejects NaN and infinite w, not only points behind the camera.
        if (!Float.isFinite(w) || w <= MINIMUM_CLIP_W) return null;

        float normalisedX = clip.x() / w;
        float normalisedY = clip.y() / w;
        if (!Float.isFinite(normalisedX) || !Float.isFinite(normalisedY)) return null;
        // Maps NDC -1..1 to 0..guiWidth and flips y, since GUI y grows downward; NDC (0, 0) on a
        // 640x360 GUI gives (320, 180).
        return new ProjectedPoint((normalisedX + 1.0F) * 0.5F * guiWidth,
                (1.0F - normalisedY) * 0.5F * guiHeight, w, snapshot.sequence());
    }

    public record ProjectedPoint(float x, float y, float depth, long sequence) {}
    private record Snapshot(Matrix4f projection, Matrix4f worldModelView, Vec3 cameraPosition,
                            String dimension, long sequence) {}

    private WaypointProjectionSnapshot() {}
}
