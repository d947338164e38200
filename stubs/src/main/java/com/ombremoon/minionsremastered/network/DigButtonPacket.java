// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.network;

import java.util.function.Supplier;

import com.ombremoon.minionsremastered.orders.MineDownOrder;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** The staff's Dig button: a 3 x 3 shaft down, centred on the block, with or without stairs. */
public record DigButtonPacket(boolean paused, BlockPos center, int stairs) {
    public static void encode(DigButtonPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.paused);
        buffer.m_130064_(packet.center);
        buffer.m_130130_(packet.stairs);
    }

    public static DigButtonPacket decode(FriendlyByteBuf buffer) {
        return new DigButtonPacket(buffer.readBoolean(), buffer.m_130135_(), buffer.m_130242_());
    }

    public static void handle(DigButtonPacket packet, Supplier<NetworkEvent.Context> context) {
        BlockPos center = packet.center;
        context.get().enqueueWork(() -> MineAheadButtonPacket.give(context.get().getSender(),
                new MineDownOrder(new BlockPos(center.m_123341_() - 1, center.m_123342_(), center.m_123343_() - 1),
                        new BlockPos(center.m_123341_() + 1, center.m_123342_(), center.m_123343_() + 1), 0, packet.stairs), packet.paused));
        context.get().setPacketHandled(true);
    }
}
