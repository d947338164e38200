// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

/** The server's side of one player's connection. */
public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;

    public ServerGamePacketListenerImpl(Connection connection) {
        this.f_9742_ = connection;
    }
}
