// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's registries, the same ones Forge's registries show. */
public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = (Registry<Block>) ForgeRegistries.BLOCKS;
    public static final Registry<Item> f_257033_ = (Registry<Item>) ForgeRegistries.ITEMS;

    static {
        // As after the game's bootstrap: the vanilla blocks and items are registered before anything reads them.
        java.util.Objects.requireNonNull(Items.f_41852_);
    }

    private BuiltInRegistries() {
    }
}
