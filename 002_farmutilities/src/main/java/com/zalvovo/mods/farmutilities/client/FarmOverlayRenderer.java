/*
 * Draws the farm-mode overlay in the world after translucent blocks. With only a first corner it
 * draws a pulsing box around that block; once a selection exists it draws a thin colored slab on
 * each preview cell, chosen by the cell's status. Both paths read FarmClientController's static
 * state and are skipped when the field center is beyond the configured action distance plus 8
 * blocks.
 */
package com.zalvovo.mods.farmutilities.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.zalvovo.mods.farmutilities.FarmConfig;
import com.zalvovo.mods.farmutilities.common.FarmSelection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tobis_farm_utilities", value = Dist.CLIENT)
public final class FarmOverlayRenderer {
    private FarmOverlayRenderer() {
    }

    @SubscribeEvent
    public static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS
                || !FarmClientController.isActive()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        FarmSelection selection = FarmClientController.selection();
        BlockPos first = FarmClientController.firstCorner();
        // Uses the selection's center when there is one, otherwise the middle of the first corner
        // block; the zero fallback is never used for drawing because a null first corner returns
        // below.
        double centerX = selection != null ? selection.centerX() : first == null ? 0.0D : first.m_123341_() + 0.5D;
        double centerY = selection != null ? selection.centerY() : first == null ? 0.0D : first.m_123342_() + 0.5D;
        double centerZ = selection != null ? selection.centerZ() : first == null ? 0.0D : first.m_123343_() + 0.5D;
        // Compared squared against the player's distance, so the default 48 gives 56 blocks, or
        // 3136.
        double renderDistance = FarmConfig.MAX_ACTION_DISTANCE.get() + 8.0D;
        if (first == null
                || minecraft.f_91074_.m_20275_(centerX, centerY, centerZ) > renderDistance * renderDistance) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        poseStack.m_85836_();
        // Translating by the negative camera position lets the boxes below use plain world
        // coordinates.
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.lineWidth(2.0F);

        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        // Swings between 0.68 and 1.00 once every 1400 ms.
        float pulse = 0.84F + 0.16F * (float) Math.sin((System.currentTimeMillis() % 1400L) / 1400.0D * Math.PI * 2.0D);
        if (selection == null) {
            // The corner box is inflated by 0.035 on every side so it shows just outside the block
            // faces, with the pulse driving its alpha.
            LevelRenderer.m_109646_(poseStack, lines, new AABB(first).m_82400_(0.035D), 0.25F, 0.90F, 1.00F, pulse);
        } else {
            for (FarmPreviewCell cell : FarmClientController.preview()) {
                float[] color = color(cell.status());
                BlockPos pos = cell.pos();
                // Each marker is a slab 0.04 high just above the cell's floor, set 0.08 in from
                // each side so neighboring cells stay apart.
                AABB marker = new AABB(pos.m_123341_() + 0.08D, pos.m_123342_() + 0.055D, pos.m_123343_() + 0.08D,
                        pos.m_123341_() + 0.92D, pos.m_123342_() + 0.095D, pos.m_123343_() + 0.92D);
                // Here the pulse dims the color channels while alpha stays at 0.82.
                LevelRenderer.m_109646_(poseStack, lines, marker,
                        color[0] * pulse, color[1] * pulse, color[2] * pulse, 0.82F);
            }
        }
        // Flushes the line batch before the blend and line width settings are restored and the
        // pose is popped.
        buffers.m_109912_(RenderType.m_110504_());

        RenderSystem.lineWidth(1.0F);
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }

    /**
     * Maps READY to green, IMMATURE to amber, EMPTY to blue and INVALID to red as RGB triples.
     */
    private static float[] color(FarmPreviewCell.Status status) {
        return switch (status) {
            case READY -> new float[]{0.25F, 1.0F, 0.35F};
            case IMMATURE -> new float[]{1.0F, 0.72F, 0.18F};
            case EMPTY -> new float[]{0.28F, 0.70F, 1.0F};
            case INVALID -> new float[]{1.0F, 0.25F, 0.25F};
        };
    }
}
