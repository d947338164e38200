// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

public class AxeItem extends DiggerItem {
    public AxeItem(float speed, Item.Properties properties) {
        super(speed, BlockTags.f_144280_, properties);
    }
}
