// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
