// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    /** Host: the vanilla menu types, registered under minecraft:. */
    public static final MenuType<HopperMenu> HOPPER = register("hopper", HopperMenu::new);

    private final MenuSupplier<T> constructor;

    /**
     * Takes no required feature flags, which the vanilla constructor also asks for.
     */
    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, MenuSupplier<T> constructor) {
        return ((net.minecraftforge.registries.ForgeRegistry<MenuType<?>>) net.minecraftforge.registries.ForgeRegistries.MENU_TYPES)
                .register(new net.minecraft.resources.ResourceLocation(id), new MenuType<>(constructor));
    }

    public T m_39985_(int containerId, Inventory inventory) {
        return constructor.m_39994_(containerId, inventory);
    }

    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> factory) return factory.create(containerId, inventory, extraData);
        return m_39985_(containerId, inventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory inventory);
    }
}
