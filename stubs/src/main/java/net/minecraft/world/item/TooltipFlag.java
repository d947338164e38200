// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** Host: the plain tooltip, without the advanced lines. */
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
