// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.network;

/** The one connection between the integrated client and server. */
public class Connection {
}
