/*
 * Draws waypoint markers on the client: beams in the world for nearby beacon waypoints, and on the
 * HUD a heading strip with ticks, cardinal letters and waypoint glyphs, plus a card and an
 * optional edge arrow for the focused waypoint. Both event handlers read waypoints and distances
 * from WaypointClientState and keep only waypoints whose dimension string equals the current
 * level's. HUD angles follow one rule: a world bearing minus the view yaw is passed through
 * Mth.m_14177_, anything beyond 90 degrees either way is dropped, and the rest is scaled so that
 * 90 degrees lands 112 pixels from the screen centre.
 */
package com.zalvovo.mods.waypoints.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zalvovo.mods.waypoints.WaypointConfig;
import com.zalvovo.mods.waypoints.common.Waypoint;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tobis_waypoints", value = Dist.CLIENT)
public final class WaypointRenderer {
    /**
     * Caps the beams drawn per frame; the list is sorted by distance before the limit, so the 64
     * nearest qualifying waypoints are the ones kept.
     */
    private static final int MAX_WORLD_MARKERS = 64;

    @SubscribeEvent
    public static void renderWorld(RenderLevelStageEvent event) {
        // The event fires once per stage, so this check keeps the beams to a single pass per
        // frame; the config flag is read on every call, so toggling it takes effect at once.
        boolean beamStage = event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES;
        if (!beamStage || !WaypointConfig.SHOW_WORLD_MARKERS.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Both f_91074_ and f_91073_ are dereferenced below, so a null in either returns before
        // any drawing; the f_91066_.f_92062_ flag also suppresses all beams.
        if (minecraft.f_91074_ == null
                || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_) {
            return;
        }

        // Matching below uses String.equals, so a waypoint shows only if its stored dimension is
        // exactly this key's toString() text.
        String dimension = minecraft.f_91073_.m_46472_().m_135782_().toString();
        int maxDistance = WaypointConfig.RENDER_DISTANCE.get();
        // Keeps visible waypoints with beacon enabled, in this dimension and within
        // RENDER_DISTANCE inclusive, nearest first; distanceTo runs once in the filter and again
        // in the comparator for each survivor.
        List<Waypoint> points =
                WaypointClientState.all().stream()
                        .filter(Waypoint::visible)
                        .filter(Waypoint::beacon)
                        .filter(point -> point.dimension().equals(dimension))
                        .filter(
                                point ->
                                        WaypointClientState.distanceTo(point)
                                                <= maxDistance)
                        .sorted(
                                Comparator.comparingDouble(
                                        WaypointClientState::distanceTo))
                        .limit(MAX_WORLD_MARKERS)
                        .toList();
        if (points.isEmpty()) {
            return;
        }

        long gameTime = minecraft.f_91073_.m_46467_();

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers =
                minecraft.m_91269_().m_110104_();

        // Beams are positioned in world coordinates, so undo the camera offset once.
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        points.forEach(
                point ->
                        renderTallMarker(
                                poseStack,
                                buffers,
                                point,
                                event.getPartialTick(),
                                gameTime));
        buffers.m_109911_();
        poseStack.m_85849_();
    }

    private static void renderTallMarker(
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffers,
            Waypoint point,
            float partialTick,
            long gameTime) {
        // Splits the packed 0xRRGGBB color into floats from 0 to 1; 0x39D7FF gives 57/255 ≈ 0.224,
        // 215/255 ≈ 0.843 and 1.0, and the masks drop any bits above the low 24.
        float red = ((point.color() >> 16) & 0xFF) / 255.0F;
        float green = ((point.color() >> 8) & 0xFF) / 255.0F;
        float blue = (point.color() & 0xFF) / 255.0F;

        poseStack.m_85836_();
        poseStack.m_252880_(point.x(), point.y(), point.z());
        // A fresh color array is built for each beam; apart from partialTick and gameTime every
        // other argument is constant, so beams differ only in position and color.
        BeaconRenderer.m_112184_(
                poseStack,
                buffers,
                BeaconRenderer.f_112102_,
                partialTick,
                1.0F,
                gameTime,
                0,
                1024,
                new float[] {red, green, blue},
                0.18F,
                0.22F);
        poseStack.m_85849_();
    }

    @SubscribeEvent
    public static void renderHud(RenderGuiOverlayEvent.Post event) {
        // The post event fires for each overlay; reacting only to the hotbar draws the compass and
        // card once per frame.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // compassDelta and bearingDelta read f_91074_ with no null check of their own, so this
        // guard must stay ahead of both calls below.
        if (minecraft.f_91074_ == null
                || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        String dimension = minecraft.f_91073_.m_46472_().m_135782_().toString();

        if (WaypointConfig.SHOW_COMPASS.get()) {
            renderCompass(graphics, dimension);
        }

        renderFocusedArrow(graphics, dimension);
    }

    private static void renderCompass(GuiGraphics graphics, String dimension) {
        Minecraft minecraft = Minecraft.m_91087_();
        int center = graphics.m_280182_() / 2;
        // Pixels from the center that correspond to a 90 degree turn.
        int spread = 112;
        // Half of 244 is 122, so a mark at the 90 degree limit, 112 pixels out, still sits 10
        // pixels inside the band.
        int compassWidth = 244;
        int left = center - compassWidth / 2;
        int right = center + compassWidth / 2;

        graphics.m_280509_(left, 7, right, 30, 0x66384B5E);
        graphics.m_280509_(left, 7, right, 8, 0x886FAFC8);

        // The 24 values from -180 to 165 are world bearings; only those within 90 degrees of the
        // view are placed, and a delta of 15 maps to center + round(15 / 90 * 112) = center + 19,
        // while -90 maps to center - 112.
        for (int degrees = -180; degrees < 180; degrees += 15) {
            float delta = compassDelta(degrees);
            if (Math.abs(delta) > 90.0F) {
                continue;
            }

            int x = center + Math.round(delta / 90.0F * spread);
            // Java's % keeps the sign, so -135 % 45 is 0 and negative multiples of 45 also get the
            // taller, brighter tick.
            int height = degrees % 45 == 0 ? 3 : 2;
            graphics.m_280509_(
                    x,
                    8,
                    x + 1,
                    8 + height,
                    degrees % 45 == 0 ? 0xA0FFFFFF : 0x708FA7B5);
        }

        // Bearings follow the yaw rule stated in bearingDelta, 0 toward +Z and positive toward -X,
        // so S is 0, W is 90, N is 180 and E is -90.
        renderCardinal(graphics, "N", 180.0F, center);
        renderCardinal(graphics, "E", -90.0F, center);
        renderCardinal(graphics, "S", 0.0F, center);
        renderCardinal(graphics, "W", 90.0F, center);

        // Takes the 12 nearest visible waypoints in this dimension whatever their beacon flag or
        // distance; the limit comes before the 90 degree cut, so fewer than 12 glyphs may appear.
        WaypointClientState.all().stream()
                .filter(Waypoint::visible)
                .filter(point -> point.dimension().equals(dimension))
                .sorted(
                        Comparator.comparingDouble(
                                WaypointClientState::distanceTo))
                .limit(12)
                .forEach(
                        point -> {
                            float markerDelta = bearingDelta(point);
                            if (Math.abs(markerDelta) > 90.0F) {
                                return;
                            }

                            int markerX =
                                    center
                                            + Math.round(
                                                    markerDelta / 90.0F * spread);
                            int color = 0xFF000000 | point.color();
                            graphics.m_280653_(
                                    minecraft.f_91062_,
                                    Component.m_237113_(point.shape().glyph()),
                                    markerX,
                                    20,
                                    color);
                        });

        graphics.m_280653_(minecraft.f_91062_, Component.m_237113_("▼"), center, 0, 0xFFFFFFFF);
    }

    private static void renderCardinal(
            GuiGraphics graphics, String label, float degrees, int center) {
        float delta = compassDelta(degrees);
        if (Math.abs(delta) > 90.0F) {
            return;
        }

        // Repeats the value of spread from renderCompass as a literal; the two must stay equal or
        // the letters drift away from the ticks.
        int x = center + Math.round(delta / 90.0F * 112);
        graphics.m_280653_(
                Minecraft.m_91087_().f_91062_, Component.m_237113_(label), x, 11, 0xFFFFFFFF);
    }

    private static float compassDelta(float worldBearing) {
        return Mth.m_14177_(worldBearing - Minecraft.m_91087_().f_91074_.m_146908_());
    }

    private static void renderFocusedArrow(
            GuiGraphics graphics, String dimension) {
        Minecraft minecraft = Minecraft.m_91087_();
        Waypoint point = WaypointClientState.focused();
        if (point == null) {
            return;
        }

        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        // In another dimension no bearing or distance is worked out; the card shows the target's
        // dimension string instead and no arrow is drawn.
        if (!point.dimension().equals(dimension)) {
            renderTrackedCard(
                    graphics,
                    point,
                    point.shape().glyph()
                            + "  "
                            + point.name()
                            + "  -  "
                            + point.dimension());
            return;
        }

        float delta = bearingDelta(point);
        String route =
                point.shape().glyph()
                        + "  "
                        + point.name()
                        + "  -  "
                        + Math.round(WaypointClientState.distanceTo(point))
                        + "m";
        renderTrackedCard(graphics, point, route);

        // The arrow needs the config flag and a target more than 62 degrees off the view; at 62 or
        // less only the card is shown.
        if (!WaypointConfig.SHOW_OFFSCREEN_ARROWS.get() || Math.abs(delta) <= 62.0F) {
            return;
        }

        // Positive deltas go to the right edge and negative to the left, so 70 draws ">" near the
        // right and -70 draws "<" near the left.
        boolean right = delta > 0.0F;
        int x = right ? width - 24 : 16;
        graphics.m_280509_(
                right ? x - 6 : x - 2,
                height / 2 - 8,
                right ? x + 2 : x + 6,
                height / 2 + 8,
                0x99081018);
        graphics.m_280614_(
                minecraft.f_91062_,
                Component.m_237113_(right ? ">" : "<"),
                x,
                height / 2 - 4,
                0xFF000000 | point.color(),
                false);
    }

    /**
     * Centres a card from y 33 to 49, below the compass band, sized to the text plus 12 pixels
     * each side, with a 3-pixel stripe in the waypoint's opaque color at the left; text 100 wide
     * on a 400-wide screen gives left 200 - 50 - 12 = 138 and right 262.
     */
    private static void renderTrackedCard(
            GuiGraphics graphics, Waypoint point, String route) {
        Minecraft minecraft = Minecraft.m_91087_();
        int center = graphics.m_280182_() / 2;
        int textWidth = minecraft.f_91062_.m_92895_(route);
        int left = center - textWidth / 2 - 12;
        int right = center + textWidth / 2 + 12;
        int color = 0xFF000000 | point.color();

        graphics.m_280509_(left, 33, right, 49, 0xC0101824);
        graphics.m_280509_(left, 33, left + 3, 49, color);
        graphics.m_280653_(
                minecraft.f_91062_,
                Component.m_237113_(route),
                center,
                37,
                0xFFF4F8FB);
    }

    private static void renderFocusedArrowLegacy(
            GuiGraphics graphics, String dimension) {
        Minecraft minecraft = Minecraft.m_91087_();
        Waypoint point = WaypointClientState.focused();
        if (point == null) {
            return;
        }

        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        if (!point.dimension().equals(dimension)) {
            graphics.m_280653_(
                    minecraft.f_91062_,
                    Component.m_237113_(
                            "Route: "
                                    + point.name()
                                    + " • "
                                    + point.dimension()),
                    width / 2,
                    34,
                    0xFF000000 | point.color());
            return;
        }

        float delta = bearingDelta(point);
        String route =
                point.name()
                        + "  •  "
                        + Math.round(WaypointClientState.distanceTo(point))
                        + "m";
        graphics.m_280653_(
                minecraft.f_91062_,
                Component.m_237113_(route),
                width / 2,
                34,
                0xFF000000 | point.color());

        if (Math.abs(delta) <= 62.0F) {
            return;
        }

        boolean right = delta > 0.0F;
        int x = right ? width - 24 : 16;
        graphics.m_280509_(
                right ? x - 6 : x - 2,
                height / 2 - 8,
                right ? x + 2 : x + 6,
                height / 2 + 8,
                0x99081018);
        graphics.m_280614_(
                minecraft.f_91062_,
                Component.m_237113_(right ? "▶" : "◀"),
                x,
                height / 2 - 4,
                0xFF000000 | point.color(),
                true);
    }

    private static float bearingDelta(Waypoint point) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Adds 0.5 to aim at the block's centre; y is ignored, so only horizontal direction
        // counts.
        double dx = point.x() + 0.5 - minecraft.f_91074_.m_20185_();
        double dz = point.z() + 0.5 - minecraft.f_91074_.m_20189_();
        // Same convention as player yaw: 0 faces +Z, positive turns toward -X.
        float target = (float) Math.toDegrees(Math.atan2(-dx, dz));
        // A target 10 blocks toward -X has dx = -10 and dz = 0, so target = atan2(10, 0) = 90
        // degrees, the bearing faced at yaw 90, before the view yaw is subtracted.
        return Mth.m_14177_(target - minecraft.f_91074_.m_146908_());
    }

    private WaypointRenderer() {
    }
}
