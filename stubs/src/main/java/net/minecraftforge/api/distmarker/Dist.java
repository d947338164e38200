// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
