/*
 * Draws a small bobbing, spinning player figure above each anchor that has an owner, using that
 * owner's skin. Each frame asks resolveSkin for a texture and slim flag, then picks the matching
 * one of two shared player models. It sets that model's pose and draws it at full brightness. Each
 * owner's skin is requested at most once, and results are kept in static maps shared by every
 * renderer instance. Until a skin arrives, the default skin for that UUID is shown.
 */
package com.zalvovo.mods.chunkanchor.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.zalvovo.mods.chunkanchor.blockentity.ChunkAnchorBlockEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Small floating, spinning player figure of the anchor's owner, using the owner's skin
 * and slim/default model variant.
 */
public final class ChunkAnchorRenderer implements BlockEntityRenderer<ChunkAnchorBlockEntity> {

    /**
     * Loaded skins by owner UUID. The skin-load callback writes here while drawing reads, so the
     * map is concurrent.
     */
    private static final Map<UUID, SkinInfo> SKINS = new ConcurrentHashMap<>();
    /**
     * Owners whose skin has already been requested, so each UUID's fetch starts only once.
     */
    private static final Map<UUID, Boolean> REQUESTED = new ConcurrentHashMap<>();
    private final PlayerModel<LivingEntity> normalModel;
    private final PlayerModel<LivingEntity> slimModel;

    /**
     * Provider context supplied by Forge when the block entity renderer is registered.
     */
    public ChunkAnchorRenderer(BlockEntityRendererProvider.Context context) {
        this.normalModel = new PlayerModel<>(context.m_173582_(ModelLayers.f_171162_), false);
        this.slimModel = new PlayerModel<>(context.m_173582_(ModelLayers.f_171166_), true);
    }

    @Override
    public void m_6922_(ChunkAnchorBlockEntity anchor, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        UUID ownerId = anchor.ownerUuid();
        // Without an owner or a level there is no skin and no clock to animate from, so nothing is
        // drawn.
        if (ownerId == null || anchor.m_58904_() == null) {
            return;
        }
        SkinInfo skin = resolveSkin(ownerId, anchor.ownerName());
        PlayerModel<LivingEntity> model = skin.slim() ? slimModel : normalModel;

        // Game time plus the partial tick keeps the motion smooth between ticks.
        float time = anchor.m_58904_().m_46467_() + partialTick;
        // The bob is ±0.025 blocks. At 0.08 per tick, one cycle lasts about 78.5 ticks (2π /
        // 0.08).
        float bob = (float) Math.sin(time * 0.08F) * 0.025F;
        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 1.47D + bob, 0.5D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time * 0.6F));
        // Scales the model to 0.36. The negative Y and Z flip it upright, because player model
        // geometry is built upside down.
        poseStack.m_85841_(0.36F, -0.36F, -0.36F);

        // Both models are shared by every anchor drawn, so each part angle is set again every
        // frame instead of keeping values from an earlier draw.
        model.f_102808_.f_104203_ = -0.08F;
        model.f_102808_.f_104204_ = 0.0F;
        model.f_102809_.m_104315_(model.f_102808_);
        model.f_102810_.f_104203_ = 0.0F;
        model.f_102811_.f_104203_ = -0.1F;
        model.f_102812_.f_104203_ = 0.1F;
        model.f_102813_.f_104203_ = 0.04F;
        model.f_102814_.f_104203_ = -0.04F;
        // The sleeves and trouser layers follow the tilted arms and legs.
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103376_.m_104315_(model.f_102814_);
        model.f_103377_.m_104315_(model.f_102813_);
        model.m_8009_(true);
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(skin.texture()));
        // 0xF000F0 is full block and sky light, so packedLight is ignored and the figure always
        // looks lit. Alpha 0.95 makes it slightly see-through.
        model.m_7695_(poseStack, consumer, 0xF000F0, OverlayTexture.f_118083_,
                1.0F, 1.0F, 1.0F, 0.95F);

        poseStack.m_85849_();
    }

    /**
     * Resolves the owner's skin texture and model variant: the local player's own skin,
     * a cached loaded skin, or the default skin while the real one is being requested.
     */
    private static SkinInfo resolveSkin(UUID ownerId, String ownerName) {
        // The local player's own skin is read straight from the client player and never cached.
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(ownerId)) {
            return new SkinInfo(minecraft.f_91074_.m_108560_(), "slim".equals(minecraft.f_91074_.m_108564_()));
        }

        // The default skin and model for this UUID, returned until a loaded skin is cached.
        SkinInfo fallback = new SkinInfo(DefaultPlayerSkin.m_118627_(ownerId),
                "slim".equals(DefaultPlayerSkin.m_118629_(ownerId)));
        SkinInfo cached = SKINS.get(ownerId);
        if (cached != null) {
            return cached;
        }

        // putIfAbsent returns null only for the first caller per UUID, so repeated frames do not
        // start repeated requests.
        if (REQUESTED.putIfAbsent(ownerId, Boolean.TRUE) == null) {
            GameProfile profile = new GameProfile(ownerId, ownerName);
            minecraft.m_91109_().m_118817_(profile, (type, location, texture) -> {
                if (type == MinecraftProfileTexture.Type.SKIN) {
                    // Only the SKIN texture is stored. Slim comes from its "model" metadata, so
                    // any other or missing value selects the default model.
                    SKINS.put(ownerId, new SkinInfo(location, "slim".equals(texture.getMetadata("model"))));
                }
            }, true);
        }
        return fallback;
    }

    @Override
    public int m_142163_() {
        return 64;
    }

    /**
     * Complete renderer state needed to bind and select a player model variant.
     */
    private record SkinInfo(ResourceLocation texture, boolean slim) {
    }
}
