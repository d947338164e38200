// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.client.multiplayer;

/** A server entry of the multiplayer list. */
public class ServerData {
    public String f_105363_;

    public ServerData(String name, String ip, boolean lan) {
        this.f_105363_ = ip;
    }
}
