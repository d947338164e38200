// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.registry;

import java.util.Optional;

import com.ombremoon.minionsremastered.network.DigButtonPacket;
import com.ombremoon.minionsremastered.network.MasterUpdatePacket;
import com.ombremoon.minionsremastered.network.MineAheadButtonPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class PacketRegistry {
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("minionsremastered", "main"))
            .networkProtocolVersion(() -> "1").clientAcceptedVersions("1"::equals).serverAcceptedVersions("1"::equals).simpleChannel();

    private PacketRegistry() {
    }

    public static void register() {
        CHANNEL.registerMessage(0, MineAheadButtonPacket.class, MineAheadButtonPacket::encode, MineAheadButtonPacket::decode,
                MineAheadButtonPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, DigButtonPacket.class, DigButtonPacket::encode, DigButtonPacket::decode,
                DigButtonPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(2, MasterUpdatePacket.class, MasterUpdatePacket::encode, MasterUpdatePacket::decode,
                MasterUpdatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
