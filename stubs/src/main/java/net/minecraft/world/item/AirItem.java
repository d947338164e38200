// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class AirItem extends Item {
    public AirItem(Block block, Item.Properties properties) {
        super(properties);
    }
}
