// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/** The vanilla items the mods and the host use, registered under minecraft:. */
public final class Items {
    public static final Item f_41852_ = register("air", new AirItem(Blocks.f_50016_, new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));

    static {
        // Items that 006 builds into waypoints and offers as icons, by id only.
        for (String id : new String[] {"compass", "skeleton_skull", "lodestone", "red_bed", "chest", "obsidian", "nether_star"}) {
            register(id, new Item(new Item.Properties()));
        }
    }

    static {
        // Tools and block items that 004's minions and tests use, by id.
        register("diamond_pickaxe", new PickaxeItem(8.0F, new Item.Properties()));
        register("diamond_axe", new AxeItem(8.0F, new Item.Properties()));
        register("diamond_shovel", new ShovelItem(8.0F, new Item.Properties()));
        register("iron_pickaxe", new PickaxeItem(6.0F, new Item.Properties()));
        register("iron_axe", new AxeItem(6.0F, new Item.Properties()));
        register("iron_shovel", new ShovelItem(6.0F, new Item.Properties()));
        for (String id : new String[] {"stone", "dirt", "cobblestone", "cobbled_deepslate", "torch", "netherrack", "oak_log"}) {
            register(id, new BlockItem(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)), new Item.Properties()));
        }
    }

    public static final Item f_42392_ = register("diamond_hoe", new HoeItem(new Item.Properties().m_41503_(1561)));

    static {
        // 002's crops: each seed places its crop, as in the game; wheat and beetroot are produce only.
        String[][] seeds = {{"wheat_seeds", "wheat"}, {"carrot", "carrots"}, {"potato", "potatoes"}, {"beetroot_seeds", "beetroots"},
                {"nether_wart", "nether_wart"}, {"sweet_berries", "sweet_berry_bush"}};
        for (String[] seed : seeds) register(seed[0], new BlockItem(ForgeRegistries.BLOCKS.getValue(new ResourceLocation(seed[1])), new Item.Properties()));
        register("wheat", new Item(new Item.Properties()));
        register("beetroot", new Item(new Item.Properties()));
    }

    private Items() {
    }

    private static Item register(String id, Item item) {
        return ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).register(new ResourceLocation(id), item);
    }
}
