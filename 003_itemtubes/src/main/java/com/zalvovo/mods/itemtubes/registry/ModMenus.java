/*
 * Registers the filtered output menu type with Forge under the tobis_item_tubes namespace.
 */
package com.zalvovo.mods.itemtubes.registry;

import com.zalvovo.mods.itemtubes.menu.FilteredOutputMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "tobis_item_tubes");

    /**
     * IForgeMenuType.create takes a factory given a window id, player inventory and a
     * FriendlyByteBuf, so FilteredOutputMenu needs a constructor of that shape to read extra data
     * sent when the server opens it.
     */
    public static final RegistryObject<MenuType<FilteredOutputMenu>> FILTERED_OUTPUT =
            MENUS.register("filtered_output", () -> IForgeMenuType.create(FilteredOutputMenu::new));

    private ModMenus() {
    }
}
