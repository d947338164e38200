// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.network;

import java.util.function.Supplier;

import com.ombremoon.minionsremastered.orders.MineAheadOrder;
import com.ombremoon.minionsremastered.orders.MinionOrder;
import com.ombremoon.minionsremastered.registry.CommonRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** The staff's Mine button: a tunnel from min to max, depth blocks along the direction. */
public record MineAheadButtonPacket(boolean paused, BlockPos min, BlockPos max, Direction direction, int depth) {
    public static void encode(MineAheadButtonPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.paused);
        buffer.m_130064_(packet.min);
        buffer.m_130064_(packet.max);
        buffer.m_130130_(packet.direction.ordinal());
        buffer.m_130130_(packet.depth);
    }

    public static MineAheadButtonPacket decode(FriendlyByteBuf buffer) {
        return new MineAheadButtonPacket(buffer.readBoolean(), buffer.m_130135_(), buffer.m_130135_(), Direction.values()[buffer.m_130242_()], buffer.m_130242_());
    }

    public static void handle(MineAheadButtonPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> give(context.get().getSender(), new MineAheadOrder(packet.min, packet.max, packet.direction, packet.depth), packet.paused));
        context.get().setPacketHandled(true);
    }

    /** The sender's master takes the order, paused or not, and its client is told. */
    static void give(ServerPlayer player, MinionOrder order, boolean paused) {
        if (player == null) return;
        player.getCapability(CommonRegistry.MASTER_CAPABILITY).ifPresent(master -> {
            master.setOrder(order);
            master.setPaused(paused);
            master.sendUpdatePacket();
        });
    }
}
