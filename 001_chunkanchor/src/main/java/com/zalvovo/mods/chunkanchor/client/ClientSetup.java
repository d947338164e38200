package com.zalvovo.mods.chunkanchor.client;

import com.zalvovo.mods.chunkanchor.registry.ModBlockEntities;
import com.zalvovo.mods.chunkanchor.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Registers the anchor screen and world renderer on the physical client.
 */
@Mod.EventBusSubscriber(modid = "tobis_chunk_anchor", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class ClientSetup {

    /**
     * Binds the server menu type to its client screen.
     */
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the screen binding to the main thread instead of the parallel setup
        // worker.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.CHUNK_ANCHOR.get(),
                (menu, inventory, title) -> new ChunkAnchorScreen(menu, inventory, title)));
    }

    /**
     * Registers the anchor's owner-figure block-entity renderer.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Forge constructs the renderer with its provider context through this constructor
        // reference.
        event.registerBlockEntityRenderer(ModBlockEntities.CHUNK_ANCHOR.get(), ChunkAnchorRenderer::new);
    }

    /**
     * Holds only static event handlers and is never instantiated.
     */
    private ClientSetup() {
    }
}
