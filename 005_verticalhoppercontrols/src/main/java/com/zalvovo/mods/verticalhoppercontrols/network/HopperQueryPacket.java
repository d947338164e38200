/*
 * Asks the server for the settings of the hopper at a position. initScreen sends it each time the
 * controls are built. The server answers with a HopperStatePacket only if validateOpenHopper
 * accepts the player and position; otherwise it sends nothing and the client keeps its defaults.
 */
package com.zalvovo.mods.verticalhoppercontrols.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record HopperQueryPacket(BlockPos pos) {
    public static void encode(HopperQueryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
    }

    public static HopperQueryPacket decode(FriendlyByteBuf buffer) {
        return new HopperQueryPacket(buffer.m_130135_());
    }

    public static void handle(HopperQueryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            HopperBlockEntity hopper = HopperNetwork.validateOpenHopper(player, packet.pos);
            if (hopper != null) {
                HopperNetwork.sendState(player, packet.pos, hopper);
            }
        });
        context.setPacketHandled(true);
    }
}
