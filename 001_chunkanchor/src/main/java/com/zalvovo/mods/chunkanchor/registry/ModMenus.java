/*
 * Registers the chunk anchor menu type in a deferred register under the mod id.
 */
package com.zalvovo.mods.chunkanchor.registry;

import com.zalvovo.mods.chunkanchor.menu.ChunkAnchorMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "tobis_chunk_anchor");
    public static final RegistryObject<MenuType<ChunkAnchorMenu>> CHUNK_ANCHOR =
            MENUS.register("chunk_anchor", () -> IForgeMenuType.create(ChunkAnchorMenu::new));

    private ModMenus() {}
}
