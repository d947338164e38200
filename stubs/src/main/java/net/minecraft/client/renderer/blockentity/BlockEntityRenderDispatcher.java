// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    private final Map<Object, BlockEntityRenderer<?>> renderers = new HashMap<>();

    /** Host: draws every block entity with a renderer within its view distance of the camera (the player). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void render(Level level, Player camera, float partialTick) {
        MultiBufferSource buffers = type -> (VertexConsumer) type::toString;
        for (BlockEntity blockEntity : level.blockEntities().values().toArray(new BlockEntity[0])) {
            BlockEntityRendererProvider provider = BlockEntityRenderers.PROVIDERS.get(blockEntity.m_58903_());
            if (provider == null) continue;
            // Builds each type's renderer on first use; Minecraft builds them all on resource
            // reload.
            BlockEntityRenderer renderer = renderers.computeIfAbsent(blockEntity.m_58903_(), t -> provider.create(new BlockEntityRendererProvider.Context()));
            BlockPos pos = blockEntity.m_58899_();
            double range = renderer.m_142163_();
            if (camera.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > range * range) continue;
            PoseStack pose = new PoseStack();
            pose.m_85837_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            // Light is fixed at full brightness here; Minecraft reads it from the level at the
            // block.
            renderer.m_6922_(blockEntity, partialTick, pose, buffers, 0xF000F0, OverlayTexture.f_118083_);
        }
    }
}
