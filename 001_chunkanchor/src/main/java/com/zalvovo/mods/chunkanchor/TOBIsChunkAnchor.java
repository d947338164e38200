/*
 * Sets up the mod when the loader constructs it. The block, item, block-entity and menu registers
 * are attached to the mod event bus, a listener puts the anchor item into one creative tab, and
 * the anchor network channel is registered.
 */
package com.zalvovo.mods.chunkanchor;

import com.zalvovo.mods.chunkanchor.network.AnchorNetwork;
import com.zalvovo.mods.chunkanchor.registry.ModBlockEntities;
import com.zalvovo.mods.chunkanchor.registry.ModContent;
import com.zalvovo.mods.chunkanchor.registry.ModMenus;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(TOBIsChunkAnchor.MOD_ID)
public final class TOBIsChunkAnchor {
    public static final String MOD_ID = "tobis_chunk_anchor";

    public TOBIsChunkAnchor() {
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModContent.BLOCKS.register(modBus);
        ModContent.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        modBus.addListener(this::addCreativeTabContents);
        AnchorNetwork.register();
    }

    private void addCreativeTabContents(final BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, and the key comparison keeps the item out of every tab
        // except this one.
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.accept(ModContent.CHUNK_ANCHOR_ITEM);
        }
    }
}
