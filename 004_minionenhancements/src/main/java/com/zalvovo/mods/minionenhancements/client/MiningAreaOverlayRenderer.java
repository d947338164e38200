/*
 * Draws the mining selection as line boxes in the world while a session is active. It always
 * outlines Point A, and once Point B exists it adds a box round B and one enclosing the whole
 * selected volume, all pulsing in alpha. Points are read through MiningAreaController's getters;
 * nothing is drawn without Point A or when the player is more than 72 blocks from it.
 */
package com.zalvovo.mods.minionenhancements.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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

@Mod.EventBusSubscriber(modid = "tobis_minion_enhancements", value = Dist.CLIENT)
public final class MiningAreaOverlayRenderer {
    private MiningAreaOverlayRenderer() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || !MiningAreaController.isActive()) {
            return;
        }
        BlockPos first = MiningAreaController.first();
        if (first == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // m_20275_ is compared with 72 squared, so the limit is 72 blocks from A's block centre
        // without taking a square root.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91074_.m_20275_(first.m_123341_() + 0.5D, first.m_123342_() + 0.5D,
            first.m_123343_() + 0.5D) > 72.0D * 72.0D) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        // Shifting the pose by the negative camera position lets the boxes use world coordinates;
        // the pop at the end undoes this push.
        poseStack.m_85836_();
        poseStack.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.lineWidth(2.0F);

        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        // The pulse cycles every 1200 ms between 0.64 and 1.00 and serves as each box's alpha; the
        // volume box uses 85% of it.
        float pulse = 0.82F + 0.18F * (float) Math.sin((System.currentTimeMillis() % 1200L) / 1200.0D * Math.PI * 2.0D);
        // Each box grows by a different margin (A 0.035, B 0.045, volume 0.010) so their edges
        // don't overlap when the boxes coincide.
        LevelRenderer.m_109646_(poseStack, lines, new AABB(first).m_82400_(0.035D), 0.20F, 0.90F, 1.00F, pulse);
        BlockPos second = MiningAreaController.second();
        if (second != null) {
            LevelRenderer.m_109646_(poseStack, lines, new AABB(second).m_82400_(0.045D), 1.00F, 0.70F, 0.12F, pulse);
            // The max corner gets +1 so whole blocks are covered: A (10, 64, 5) and B (13, 66, 5)
            // give x 10 to 14, y 64 to 67 and z 5 to 6.
            AABB volume = new AABB(
                Math.min(first.m_123341_(), second.m_123341_()), Math.min(first.m_123342_(), second.m_123342_()), Math.min(first.m_123343_(), second.m_123343_()),
                Math.max(first.m_123341_(), second.m_123341_()) + 1.0D, Math.max(first.m_123342_(), second.m_123342_()) + 1.0D, Math.max(first.m_123343_(), second.m_123343_()) + 1.0D
            ).m_82400_(0.010D);
            LevelRenderer.m_109646_(poseStack, lines, volume, 0.35F, 0.95F, 1.00F, 0.85F * pulse);
        }

        // The lines are submitted before the width and blend are reset and the pose is popped, so
        // the settings above still apply to them.
        buffers.m_109912_(RenderType.m_110504_());
        RenderSystem.lineWidth(1.0F);
        RenderSystem.disableBlend();
        poseStack.m_85849_();
    }
}
