// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

/** The client's side of its connection to the server. */
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    public Connection m_104910_() {
        return connection;
    }
}
