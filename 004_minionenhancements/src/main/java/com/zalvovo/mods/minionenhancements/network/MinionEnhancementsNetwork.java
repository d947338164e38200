/*
 * Builds the mod's Forge SimpleChannel and registers its only message, the server-bound area
 * selection. register must be called before sendArea is used. Client and server accept each other
 * only when both report the same PROTOCOL string.
 */
package com.zalvovo.mods.minionenhancements.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class MinionEnhancementsNetwork {

    /**
     * Both sides compare this string exactly, so a client and server with different values refuse
     * the connection.
     */
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("tobis_minion_enhancements", "main"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    public static void register() {
        // Id 0 identifies this message on the channel, and PLAY_TO_SERVER restricts it to
        // client-to-server delivery.
        CHANNEL.registerMessage(
                0,
                MineAreaSelectionPacket.class,
                MineAreaSelectionPacket::encode,
                MineAreaSelectionPacket::decode,
                MineAreaSelectionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }

    /**
     * Called on the client; handling happens in MineAreaSelectionPacket.handle on the server.
     */
    public static void sendArea(final MineAreaSelectionPacket packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Static holder only, never instantiated.
     */
    private MinionEnhancementsNetwork() {}
}
