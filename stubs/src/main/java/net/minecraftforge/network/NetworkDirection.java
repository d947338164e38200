// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
