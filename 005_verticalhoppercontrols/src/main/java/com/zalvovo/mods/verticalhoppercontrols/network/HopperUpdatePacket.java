/*
 * Carries a mode and speed chosen on the client to the server for one hopper position. The server
 * rejects values outside the VANILLA to BACK mode range or the MIN_SPEED to MAX_SPEED range,
 * checks the open hopper menu, then writes the settings and replies with the stored state.
 */
package com.zalvovo.mods.verticalhoppercontrols.network;

import com.zalvovo.mods.verticalhoppercontrols.HopperSettings;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record HopperUpdatePacket(BlockPos pos, int mode, int speed) {
    public static void encode(HopperUpdatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        // Mode and speed are sent as one byte each and read back signed, so values above 127
        // return negative and fail the range checks in handle.
        buffer.writeByte(packet.mode);
        buffer.writeByte(packet.speed);
    }

    public static HopperUpdatePacket decode(FriendlyByteBuf buffer) {
        return new HopperUpdatePacket(buffer.m_130135_(), buffer.readByte(), buffer.readByte());
    }

    public static void handle(HopperUpdatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The mode and speed range checks run before validateOpenHopper, so a malformed
            // request never looks up the block entity. Rejected requests get no reply, and the
            // client keeps its own guessed state.
            if (player == null || packet.mode < HopperSettings.VANILLA || packet.mode > HopperSettings.BACK
                    || packet.speed < HopperSettings.MIN_SPEED || packet.speed > HopperSettings.MAX_SPEED) {
                return;
            }
            HopperBlockEntity hopper = HopperNetwork.validateOpenHopper(player, packet.pos);
            if (hopper == null) {
                return;
            }
            HopperSettings.write(hopper, packet.mode, packet.speed);
            // The reply reads back what HopperSettings.write stored, so the client shows the
            // server's stored values and not its own request.
            HopperNetwork.sendState(player, packet.pos, hopper);
        });
        context.setPacketHandled(true);
    }
}
