/*
 * Creates one menu type, "shared_equipment", in the "tobis_minion_enhancements" namespace through
 * a DeferredRegister, which only adds entries once MENUS is registered on the mod event bus.
 */
package com.zalvovo.mods.minionenhancements.registry;

import com.zalvovo.mods.minionenhancements.menu.SharedEquipmentMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(
            ForgeRegistries.MENU_TYPES, "tobis_minion_enhancements");

    /**
     * IForgeMenuType.create expects a factory taking a window id, player inventory and extra
     * buffer, so SharedEquipmentMenu must have a matching constructor.
     */
    public static final RegistryObject<MenuType<SharedEquipmentMenu>> SHARED_EQUIPMENT =
            MENUS.register("shared_equipment", () -> IForgeMenuType.create(SharedEquipmentMenu::new));

    private ModMenus() {
    }
}
