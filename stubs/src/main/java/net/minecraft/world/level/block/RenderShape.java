// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, MODEL
}
