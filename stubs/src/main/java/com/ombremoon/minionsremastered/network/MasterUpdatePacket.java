// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.network;

import java.util.function.Supplier;

import com.ombremoon.minionsremastered.registry.CommonRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** The master's state for its client's copy. */
public record MasterUpdatePacket(boolean paused) {
    public static void encode(MasterUpdatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.paused);
    }

    public static MasterUpdatePacket decode(FriendlyByteBuf buffer) {
        return new MasterUpdatePacket(buffer.readBoolean());
    }

    public static void handle(MasterUpdatePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.getCapability(CommonRegistry.MASTER_CAPABILITY).ifPresent(master -> master.setPaused(packet.paused));
            }
        });
        context.get().setPacketHandled(true);
    }
}
