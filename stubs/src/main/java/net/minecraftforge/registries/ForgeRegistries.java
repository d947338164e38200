// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>("block", 0);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", 1);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>("block_entity_type", 2);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>("menu", 3);

    /** Host: the creative tabs the mods add; they reach it through Registries.f_279569_. */
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new ForgeRegistry<>("creative_mode_tab", 10);

    private ForgeRegistries() {
    }

    /** Host: the registry a vanilla registry key names. */
    @SuppressWarnings("unchecked")
    static <T> ForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (ForgeRegistry<?> registry : ForgeRegistry.ALL) if (registry.name().equals(key.m_135782_())) return (ForgeRegistry<T>) registry;
        throw new IllegalArgumentException("No registry " + key.m_135782_());
    }
}
