/*
 * Owns the single channel for farm packets and registers the action packet under discriminator 0
 * for the client-to-server direction only. It also sends that packet from the client. register has
 * to run before any packet is sent or received on the channel.
 */
package com.zalvovo.mods.farmutilities.network;

import com.zalvovo.mods.farmutilities.common.FarmActionType;
import com.zalvovo.mods.farmutilities.common.FarmSelection;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class FarmNetwork {
    /* Client and server must report the same protocol version to connect. */
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("sample_farm_utilities", "main"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    public static void register() {
        CHANNEL.registerMessage(
                0,
                FarmActionPacket.class,
                FarmActionPacket::encode,
                FarmActionPacket::decode,
                FarmActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }

    public static void sendAction(FarmSelection selection, FarmActionType action) {
        // Sends the normalized corners, and the server still runs create on them again.
        CHANNEL.sendToServer(new FarmActionPacket(selection.min(), selection.max(), action.id()));
    }

    private FarmNetwork() {
    }
}
