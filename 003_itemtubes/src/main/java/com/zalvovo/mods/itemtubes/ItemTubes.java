/*
 * Entry point of the item tubes mod: on construction it hands the deferred registers for blocks,
 * items, block entities, menus and the creative tab to the mod event bus, so their entries are
 * created when registration fires.
 */
package com.zalvovo.mods.itemtubes;

import com.mojang.logging.LogUtils;
import com.zalvovo.mods.itemtubes.registry.ModBlockEntities;
import com.zalvovo.mods.itemtubes.registry.ModContent;
import com.zalvovo.mods.itemtubes.registry.ModCreativeTabs;
import com.zalvovo.mods.itemtubes.registry.ModMenus;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Loaded once per game start. Registers the blocks, items, block entities, menu and creative tab
 * on the mod bus.
 */
@Mod(ItemTubes.MOD_ID)
public final class ItemTubes {
    /**
     * The test builds its creative tab key from this same namespace, "tobis_item_tubes".
     */
    public static final String MOD_ID = "tobis_item_tubes";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ItemTubes() {
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModContent.BLOCKS.register(modBus);
        ModContent.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.CREATIVE_TABS.register(modBus);
    }
}
