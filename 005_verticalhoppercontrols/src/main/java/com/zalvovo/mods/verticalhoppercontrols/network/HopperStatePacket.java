/*
 * Carries a hopper's mode, speed and link flag from the server to one client. On the client,
 * handle passes the values to ClientHopperControls.acceptState, which applies them only if the
 * position matches the open controls. Mode and speed travel as single signed bytes, and
 * acceptState sanitizes them.
 */
package com.zalvovo.mods.verticalhoppercontrols.network;

import com.zalvovo.mods.verticalhoppercontrols.client.ClientHopperControls;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record HopperStatePacket(BlockPos pos, int mode, int speed, boolean linked) {
    public static void encode(HopperStatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.writeByte(packet.mode);
        buffer.writeByte(packet.speed);
        buffer.writeBoolean(packet.linked);
    }

    public static HopperStatePacket decode(FriendlyByteBuf buffer) {
        return new HopperStatePacket(buffer.m_130135_(), buffer.readByte(), buffer.readByte(), buffer.readBoolean());
    }

    public static void handle(HopperStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor limits the call to the client dist, so ClientHopperControls is used only
        // there.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                ClientHopperControls.acceptState(packet.pos, packet.mode, packet.speed, packet.linked)));
        context.setPacketHandled(true);
    }
}
