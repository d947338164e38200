/*
 * Draws the HUD side of the waypoint display once per frame, after the hotbar overlay. render
 * filters the client's waypoints to visible ones in the current dimension within the render
 * distance and sorts them nearest first. It shows up to eight of them in a corner list and, in
 * tracking mode, projects up to 64 through WaypointProjectionSnapshot into labels placed on
 * screen. In world mode render stops after the list, and WaypointWorldLabelRenderer calls
 * renderWorldLabel for each label instead. Both label paths share the anchor height, the overscan
 * culling and the snapToPhysicalPixel rounding, so a change to one should be mirrored in the
 * other.
 */
package com.zalvovo.mods.waypoints.client.render;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.zalvovo.mods.waypoints.WaypointConfig;
import com.zalvovo.mods.waypoints.client.WaypointClientState;
import com.zalvovo.mods.waypoints.client.WaypointWorldIcons;
import com.zalvovo.mods.waypoints.common.Waypoint;

import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the small corner list and the tracking-mode distance labels. World-anchored labels are
 * drawn through {@link #renderWorldLabel} by {@link WaypointWorldLabelRenderer}.
 */
@Mod.EventBusSubscriber(modid = "tobis_waypoints", value = Dist.CLIENT)
public final class WaypointOverlayRenderer {
    /**
     * Caps tracking labels per frame; the cap is applied after the nearest-first sort, so the 64
     * nearest are kept.
     */
    private static final int MAX_WORLD_MARKERS = 64;
    /**
     * A label may reach this many GUI units past any screen edge before it is culled, so labels
     * partly off screen still draw.
     */
    private static final int SCREEN_OVERSCAN = 24;

    /**
     * With LIST_TOP 36 and LIST_ROW_HEIGHT 18, eight rows put the last row's text at y = 36 + 7 ×
     * 18 = 162.
     */
    private static final int MAX_LIST_ROWS = 8;
    private static final int LIST_LEFT = 6;
    private static final int LIST_TOP = 36;

    private static final int LIST_ROW_HEIGHT = 18;
    private static final int LABEL_HEIGHT = 11;
    private static final int MARKER_SIZE = 5;
    private static final int MARKER_GAP = 4;

    /** Height above the waypoint block at which labels are anchored. */
    static final double LABEL_LIFT = 2.4;
    /**
     * Width reserved to the left of the world-label text when the waypoint has an icon; it is zero
     * when there is no icon.
     */
    private static final int WORLD_ICON_SLOT = 16;
    private static final int WORLD_LABEL_HEIGHT = 14;

    @SubscribeEvent
    public static void render(RenderGuiOverlayEvent.Post event) {
        // Only the hotbar's post event passes, so the body runs once per frame rather than once
        // for each overlay.
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) return;
        if (!WaypointConfig.SHOW_WORLD_MARKERS.get()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Requires a player and a level; when the third flag is set, nothing is drawn.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;

        WaypointConfig.LabelMode labelMode = WaypointConfig.LABEL_MODE.get();
        if (labelMode == WaypointConfig.LabelMode.OFF) return;

        GuiGraphics graphics = event.getGuiGraphics();

        // The level's key as a string; it is compared with each waypoint's dimension and passed to
        // the projection, which returns null for a different dimension.
        String dimension = mc.f_91073_.m_46472_().m_135782_().toString();
        int renderDistance = WaypointConfig.RENDER_DISTANCE.get();

        // Nearest first; later steps rely on this order for the list truncation, the 64-label
        // limit and the farthest-first loop.
        List<Waypoint> visible = WaypointClientState.all().stream()
                .filter(Waypoint::visible)
                .filter(waypoint -> waypoint.dimension().equals(dimension))
                .filter(waypoint -> WaypointClientState.distanceTo(waypoint) <= renderDistance)
                .sorted(Comparator.comparingDouble(WaypointClientState::distanceTo))
                .toList();
        // With nothing in range, neither the list nor any label is drawn, even when the list is
        // toggled on.
        if (visible.isEmpty()) return;

        // The corner list is toggled independently of the labels.
        if (WaypointClientState.listVisible()) {
            renderList(graphics, mc, visible.stream().limit(MAX_LIST_ROWS).toList());
        }

        if (labelMode == WaypointConfig.LabelMode.WORLD) {
            // World-mode labels are drawn by WaypointWorldLabelRenderer at RenderLevelStageEvent.AFTER_LEVEL.
            return;
        }

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(0.0F, 0.0F, 200.0F);

        // Labels are limited to the label cutoff in world mode and to the render distance otherwise.
        int labelDistance = labelMode == WaypointConfig.LabelMode.WORLD
                ? Math.min(renderDistance, WaypointConfig.LABEL_CUTOFF_DISTANCE.get())
                : renderDistance;
        List<Waypoint> labels = visible.stream()
                .filter(waypoint -> WaypointClientState.distanceTo(waypoint) <= labelDistance)
                .limit(MAX_WORLD_MARKERS)
                .toList();
        // Draw farthest first so nearer labels end up on top. Only tracking mode reaches this point.
        for (int index = labels.size() - 1; index >= 0; index--) {
            Waypoint waypoint = labels.get(index);
            if (labelMode == WaypointConfig.LabelMode.TRACKING) {
                renderTrackingLabel(graphics, mc, waypoint, dimension);
            }
        }
        pose.m_85849_();
    }

    /**
     * Projects the lifted block centre into GUI space, builds a coloured glyph followed by the
     * white name and rounded distance, and draws it with an optional icon over a translucent
     * background. Returns true only when the label was drawn. It returns false when the projection
     * is null or the label lies outside the overscan margin, and WaypointWorldLabelRenderer counts
     * the true results.
     */
    static boolean renderWorldLabel(GuiGraphics graphics, Minecraft mc, Waypoint waypoint,
                                    String dimension) {
        Vec3 worldAnchor = labelAnchor(waypoint);
        Window window = mc.m_91268_();
        double guiScale = window.m_85449_();
        // Window size divided by the GUI scale; for example, a 1920 × 1080 window at scale 3 gives
        // 640 × 360 GUI units.
        float guiWidth = (float) (window.m_85441_() / guiScale);
        float guiHeight = (float) (window.m_85442_() / guiScale);
        WaypointProjectionSnapshot.ProjectedPoint screenPoint =
                WaypointProjectionSnapshot.project(worldAnchor.f_82479_, worldAnchor.f_82480_, worldAnchor.f_82481_,
                        guiWidth, guiHeight, dimension);
        // Projection returns null for points behind the camera or in another dimension.
        if (screenPoint == null) return false;

        Font font = mc.f_91062_;
        boolean hasIcon = WaypointWorldIcons.has(waypoint.icon());
        MutableComponent label = Component.m_237113_(waypoint.shape().glyph() + " ")
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(waypoint.color())));
        label.m_7220_(Component.m_237113_(waypoint.name() + "  "
                        + Math.round(WaypointClientState.distanceTo(waypoint)) + "m")
                .m_130940_(ChatFormatting.WHITE));

        int iconSlot = hasIcon ? WORLD_ICON_SLOT : 0;
        // With an icon, the label is 16 units wider than the text alone and the text starts 16
        // units to the right of left.
        int textWidth = iconSlot + font.m_92852_(label);
        // Snap to physical pixels before converting to GUI integers.
        int left = Math.round(snapToPhysicalPixel(screenPoint.x() - textWidth * 0.5F,
                (float) guiScale));
        // Centres the label on the projected point: an x of 200 with a textWidth of 80 gives left
        // 160, and a y of 100 gives top 100 − 7 = 93.
        int top = Math.round(snapToPhysicalPixel(screenPoint.y() - WORLD_LABEL_HEIGHT * 0.5F,
                (float) guiScale));

        // Manual culling prevents large off-screen requests.
        if (left + textWidth < -SCREEN_OVERSCAN || left > guiWidth + SCREEN_OVERSCAN
                || top + WORLD_LABEL_HEIGHT < -SCREEN_OVERSCAN
                || top > guiHeight + SCREEN_OVERSCAN) {
            return false;
        }

        // Uses the configured text-background opacity.
        int backgroundAlpha = (int) (mc.f_91066_.m_92141_(0.35F) * 255.0F);
        // The background alpha sits in the top byte with zero RGB, so a factor of 0.5 gives 127
        // and the colour 0x7F000000. The rectangle pads two units left and right and one unit
        // above the text area.
        graphics.m_280509_(left - 2, top - 1, left + textWidth + 2, top + WORLD_LABEL_HEIGHT,
                backgroundAlpha << 24);
        if (hasIcon) {
            WaypointWorldIcons.renderGui(graphics, waypoint.icon(), left + 2, top + 1);
        }
        // The text starts after the icon slot and two units below top, inside the 14-unit label
        // height.
        graphics.m_280614_(font, label, left + iconSlot, top + 2, 0xFFFFFFFF, false);
        return true;
    }

    /**
     * Centre of the waypoint block, lifted by {@link #LABEL_LIFT}.
     */
    static Vec3 labelAnchor(Waypoint waypoint) {
        // For example, a waypoint at (10, 64, -3) anchors at (10.5, 66.4, -2.5);
        // renderTrackingLabel computes the same point inline.
        return new Vec3(waypoint.x() + 0.5, waypoint.y() + LABEL_LIFT, waypoint.z() + 0.5);
    }

    /**
     * Stacks one row per waypoint downward from (LIST_LEFT, LIST_TOP). Each row has a dark
     * backing, a three-unit accent strip in the waypoint colour at its left edge, a square marker
     * and shadowed text, and the caller passes at most MAX_LIST_ROWS entries.
     */
    private static void renderList(GuiGraphics graphics, Minecraft mc, List<Waypoint> visible) {
        Font font = mc.f_91062_;
        // Privacy mode overrides the config, so coordinates are hidden whenever it is on.
        boolean showCoordinates = WaypointConfig.SHOW_LIST_COORDINATES.get() && !WaypointClientState.privacy();
        int y = LIST_TOP;

        for (Waypoint waypoint : visible) {
            String text = listText(waypoint, showCoordinates);
            // Row width is 9 units of marker and gap plus the text width; the backing extends four
            // units beyond this on each side.
            int width = MARKER_GAP + MARKER_SIZE + font.m_92895_(text);
            // Forces full alpha on the waypoint colour, so a colour stored without an alpha byte
            // is not drawn transparent.
            int color = 0xFF000000 | waypoint.color();

            // The backing spans x 2 to 10 + width, and from two units above the text down to
            // LABEL_HEIGHT below it.
            graphics.m_280509_(LIST_LEFT - 4, y - 2, LIST_LEFT + width + 4, y + LABEL_HEIGHT, 0xB0101824);
            // A thin side accent in the waypoint colour.
            graphics.m_280509_(LIST_LEFT - 4, y - 2, LIST_LEFT - 1, y + LABEL_HEIGHT, color);
            graphics.m_280509_(LIST_LEFT, y + 2, LIST_LEFT + MARKER_SIZE, y + 2 + MARKER_SIZE, color);
            graphics.m_280614_(font, Component.m_237113_(text), LIST_LEFT + MARKER_SIZE + MARKER_GAP, y, color, true);
            y += LIST_ROW_HEIGHT;
        }
    }

    /**
     * Shape glyph, name and distance. Coordinates are appended only when enabled in the config
     * and privacy mode is off.
     */
    private static String listText(Waypoint waypoint, boolean showCoordinates) {
        String text = waypoint.shape().glyph() + " "
                + waypoint.name() + "  " + Math.round(WaypointClientState.distanceTo(waypoint)) + "m";
        if (showCoordinates) {
            // For example, a waypoint named Home at 41.6 blocks gives the glyph, then "Home  42m
            // (10, 64, -3)".
            text += "  (" + waypoint.x() + ", " + waypoint.y() + ", " + waypoint.z() + ")";
        }
        return text;
    }

    /**
     * Tracking-mode label with the same anchor, centring and culling as renderWorldLabel. Here
     * positions stay fractional and are applied through the pose stack, and the label uses a
     * marker square and shadowed text in the waypoint colour instead of a background and icon.
     */
    private static void renderTrackingLabel(GuiGraphics graphics, Minecraft mc, Waypoint waypoint,
                                            String dimension) {
        Font font = mc.f_91062_;
        Window window = mc.m_91268_();
        // Same GUI-space conversion as the world-anchored label above.
        double guiScale = window.m_85449_();
        float guiWidth = (float) (window.m_85441_() / guiScale);
        float guiHeight = (float) (window.m_85442_() / guiScale);
        WaypointProjectionSnapshot.ProjectedPoint projectedAnchor =
                WaypointProjectionSnapshot.project(waypoint.x() + 0.5, waypoint.y() + LABEL_LIFT,
                        waypoint.z() + 0.5, guiWidth, guiHeight, dimension);
        // With the point behind the camera, in another dimension or without a snapshot yet,
        // nothing is drawn.
        if (projectedAnchor == null) return;

        String text = waypoint.shape().glyph() + " "
                + waypoint.name() + "  " + Math.round(WaypointClientState.distanceTo(waypoint)) + "m";
        int width = MARKER_SIZE + MARKER_GAP + font.m_92895_(text);
        int color = 0xFF000000 | waypoint.color();
        // left and top are not rounded to integers, so the later draws at 0 and at MARKER_SIZE +
        // MARKER_GAP land relative to these fractional positions.
        float left = snapToPhysicalPixel(projectedAnchor.x() - width * 0.5F, (float) guiScale);
        float top = snapToPhysicalPixel(projectedAnchor.y() - LABEL_HEIGHT * 0.5F, (float) guiScale);

        // Fractional GUI-space positions are kept and applied through the pose stack.
        if (left + width < -SCREEN_OVERSCAN || left > guiWidth + SCREEN_OVERSCAN
                || top + LABEL_HEIGHT < -SCREEN_OVERSCAN || top > guiHeight + SCREEN_OVERSCAN) {
            return;
        }

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(left, top, 0.0F);
        graphics.m_280509_(0, 2, MARKER_SIZE, 2 + MARKER_SIZE, color);
        graphics.m_280614_(font, Component.m_237113_(text), MARKER_SIZE + MARKER_GAP, 0, color, true);
        pose.m_85849_();
    }

    /**
     * Rounds a GUI coordinate to the nearest physical pixel: at scale 3, 10.5 becomes round(31.5)
     * = 32, and 32 / 3 ≈ 10.667. A non-finite or non-positive scale returns the coordinate
     * unchanged, so there is no division by zero or by NaN.
     */
    private static float snapToPhysicalPixel(float guiCoordinate, float guiScale) {
        if (!Float.isFinite(guiScale) || guiScale <= 0.0F) return guiCoordinate;
        return Math.round(guiCoordinate * guiScale) / guiScale;
    }

    private WaypointOverlayRenderer() {
    }
}
