// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(float speed, Item.Properties properties) {
        super(speed, BlockTags.f_144282_, properties);
    }
}
