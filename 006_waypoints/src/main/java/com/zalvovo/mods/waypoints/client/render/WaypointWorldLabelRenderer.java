/*
 * Draws world-mode waypoint labels once per frame at the end of level rendering, with the lowest
 * listener priority. render picks the nearest 64 visible waypoints in the current dimension that
 * lie within both the render distance and the label cutoff. drawGuiLabels draws each one through
 * WaypointOverlayRenderer.renderWorldLabel under a temporary orthographic GUI projection, then
 * restores the projection, the model-view stack and the shader colour. Positions come from the
 * projection that WaypointProjectionSnapshot captured earlier in the level render. Every frame,
 * drawn or not, ends by reporting its counts to WaypointWorldFrameDiagnostics.
 */
package com.zalvovo.mods.waypoints.client.render;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.zalvovo.mods.waypoints.WaypointConfig;
import com.zalvovo.mods.waypoints.client.WaypointClientState;
import com.zalvovo.mods.waypoints.common.Waypoint;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Draws world-anchored waypoint labels as GUI elements at
 * {@link RenderLevelStageEvent.Stage#AFTER_LEVEL}, using a temporary GUI projection.
 */
@Mod.EventBusSubscriber(modid = "tobis_waypoints", value = Dist.CLIENT)
public final class WaypointWorldLabelRenderer {
    /**
     * Same cap as the overlay's tracking labels; it is applied after sorting, so the nearest are
     * kept.
     */
    private static final int MAX_WORLD_MARKERS = 64;

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;

        Minecraft mc = Minecraft.m_91087_();
        // These stay zero when the conditions below fail, so the diagnostics still get a row for
        // skipped frames.
        int candidates = 0;
        int labelsDrawn = 0;
        boolean submitted = false;
        if (mc.f_91074_ != null && mc.f_91073_ != null
                && !mc.f_91066_.f_92062_
                && WaypointConfig.SHOW_WORLD_MARKERS.get()
                && WaypointConfig.LABEL_MODE.get() == WaypointConfig.LabelMode.WORLD) {
            String dimension = mc.f_91073_.m_46472_().m_135782_().toString();
            // For example, a render distance of 512 and a cutoff of 128 limit labels to 128
            // blocks.
            int cutoff = Math.min(WaypointConfig.RENDER_DISTANCE.get(),
                    WaypointConfig.LABEL_CUTOFF_DISTANCE.get());
            List<Waypoint> visible = WaypointClientState.all().stream()
                    .filter(Waypoint::visible)
                    .filter(waypoint -> waypoint.dimension().equals(dimension))
                    .filter(waypoint -> WaypointClientState.distanceTo(waypoint) <= cutoff)
                    .sorted(Comparator.comparingDouble(WaypointClientState::distanceTo))
                    .limit(MAX_WORLD_MARKERS)
                    .toList();
            candidates = visible.size();
            if (!visible.isEmpty()) {
                labelsDrawn = drawGuiLabels(mc, visible, dimension);
                // submitted is true only when at least one label passed projection and culling.
                submitted = labelsDrawn > 0;
            }
        }
        // Passing the snapshot's sequence lets the CSV show whether a fresh projection was
        // captured before each frame.
        WaypointWorldFrameDiagnostics.record(mc, WaypointProjectionSnapshot.captureSequence(),
                candidates, labelsDrawn, submitted);
    }

    /**
     * Returns how many labels renderWorldLabel reported as drawn. The ortho bounds put the origin
     * at the top-left with y increasing downward, which matches GUI coordinates.
     */
    private static int drawGuiLabels(Minecraft mc, List<Waypoint> visible, String dimension) {
        Window window = mc.m_91268_();
        float guiWidth = (float) (window.m_85441_() / window.m_85449_());
        float guiHeight = (float) (window.m_85442_() / window.m_85449_());
        float farClip = ForgeHooksClient.getGuiFarPlane();
        // Orthographic GUI projection over the scaled window size.
        Matrix4f projectionMatrix = new Matrix4f()
                .setOrtho(0.0F, guiWidth, guiHeight, 0.0F, 1000.0F, farClip);

        PoseStack modelView = RenderSystem.getModelViewStack();
        // Cloned so the saved values survive the reset to white below, even if the returned array
        // is the live one.
        float[] shaderColor = RenderSystem.getShaderColor().clone();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        RenderSystem.backupProjectionMatrix();
        // The model-view stack, projection and shader colour are restored in the finally block.
        modelView.m_85836_();
        try {
            RenderSystem.setProjectionMatrix(projectionMatrix, VertexSorting.f_276633_);
            modelView.m_166856_();
            modelView.m_85837_(0.0, 0.0, 1000.0F - farClip);
            RenderSystem.applyModelViewMatrix();

            // Reset any tint left over from the level pass.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

            // Uses the shared buffer source; the call after the loop submits what was batched
            // before the render state is restored.
            GuiGraphics graphics = new GuiGraphics(mc, buffers);
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            pose.m_252880_(0.0F, 0.0F, 200.0F);
            int drawn = 0;
            try {
                // Draw farthest first so nearer labels end up on top.
                for (int index = visible.size() - 1; index >= 0; index--) {
                    if (WaypointOverlayRenderer.renderWorldLabel(graphics, mc,
                            visible.get(index), dimension)) {
                        drawn++;
                    }
                }
            } finally {
                // Balances the pose even if a label throws.
                pose.m_85849_();
            }
            // Submit the batched GUI geometry.
            graphics.m_280262_();
            return drawn;
        } finally {
            // Restored in reverse order of setup; skipping any of these steps would leave the GUI
            // projection or the white tint active for later rendering.
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
        }
    }

    private WaypointWorldLabelRenderer() {
    }
}
