// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class MinUtil {
    private MinUtil() {
    }

    /** The minions' own tool for a block: an iron shovel, axe or pickaxe by the block's tags. */
    public static ItemStack bestToolForBlock(BlockState state) {
        String tool = state.m_204336_(BlockTags.f_144283_) ? "iron_shovel" : state.m_204336_(BlockTags.f_144280_) ? "iron_axe" : "iron_pickaxe";
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(tool)));
    }
}
