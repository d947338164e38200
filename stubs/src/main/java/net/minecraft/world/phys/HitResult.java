// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        BLOCK
    }
}
