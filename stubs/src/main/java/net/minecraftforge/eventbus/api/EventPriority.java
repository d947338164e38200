// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    NORMAL, LOWEST
}
