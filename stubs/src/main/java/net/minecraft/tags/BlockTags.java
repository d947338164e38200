// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** The vanilla block tags the mods read; Blocks binds its blocks into them. */
public final class BlockTags {
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    public static final TagKey<Block> f_13062_ = create("base_stone_nether");
    public static final TagKey<Block> f_144274_ = create("dirt");
    public static final TagKey<Block> f_198156_ = create("terracotta");
    public static final TagKey<Block> f_144280_ = create("mineable/axe");
    public static final TagKey<Block> f_144282_ = create("mineable/pickaxe");
    public static final TagKey<Block> f_144283_ = create("mineable/shovel");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name) {
        return new TagKey<>(new ResourceLocation(name));
    }
}
