// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.material;

/** A kind of fluid; a type only here (fluid tags are of it). */
public abstract class Fluid {
}
