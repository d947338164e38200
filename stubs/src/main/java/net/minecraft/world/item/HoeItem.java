// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

/** A hoe; the stand-in tills nothing. */
public class HoeItem extends Item {
    public HoeItem(Item.Properties properties) {
        super(properties);
    }
}
