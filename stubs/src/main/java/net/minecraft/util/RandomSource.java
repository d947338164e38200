// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.util;

/** Only a parameter type for the mods (scheduled block ticks); the stand-in's levels pass one. */
public interface RandomSource {
}
