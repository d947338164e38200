/*
 * Sets up the mod's single network channel and gives client code three helpers, each of which
 * sends one UpdateAnchorC2SPacket to the server. register must run before any helper sends. It
 * binds id 0 to the packet's encode, decode and handle methods and limits the packet to
 * client-to-server play. Both sides must report the same PROTOCOL string for the channel to be
 * accepted.
 */
package com.zalvovo.mods.chunkanchor.network;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AnchorNetwork {
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(
            new ResourceLocation("tobis_chunk_anchor", "main"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    public static void register() {
        CHANNEL.registerMessage(0, UpdateAnchorC2SPacket.class,
                UpdateAnchorC2SPacket::encode,
                UpdateAnchorC2SPacket::decode,
                UpdateAnchorC2SPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static void activate(BlockPos pos, int minutes) {
        CHANNEL.sendToServer(new UpdateAnchorC2SPacket(pos, UpdateAnchorC2SPacket.ACTIVATE, minutes));
    }

    /**
     * The radius is sent as given; the server handler drops anything other than 0 or 1.
     */
    public static void setRadius(BlockPos pos, int radius) {
        CHANNEL.sendToServer(new UpdateAnchorC2SPacket(pos, UpdateAnchorC2SPacket.SET_RADIUS, radius));
    }

    public static void deactivate(BlockPos pos) {
        // Deactivation takes no argument, so value is sent as 0 and the handler ignores it.
        CHANNEL.sendToServer(new UpdateAnchorC2SPacket(pos, UpdateAnchorC2SPacket.DEACTIVATE, 0));
    }

    private AnchorNetwork() {}
}
