/*
 * Sends one waypoint id to the server for deletion; only the UUID crosses the wire, and handle
 * hands it with the sender to WaypointService.delete on the main game thread.
 */
package com.zalvovo.mods.waypoints.network.packet;

import com.zalvovo.mods.waypoints.common.WaypointService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Deletes one waypoint from the server's store by id. */
public record DeleteWaypointC2S(UUID waypointId) {
    /**
     * encode writes through m_130077_ and decode reads through m_130259_; the two must stay paired
     * or the id bytes will not line up.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(waypointId);
    }

    public static DeleteWaypointC2S decode(FriendlyByteBuf buffer) {
        return new DeleteWaypointC2S(buffer.m_130259_());
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        if (sender != null) context.get().enqueueWork(() -> WaypointService.delete(sender, waypointId));
        context.get().setPacketHandled(true);
    }
}
