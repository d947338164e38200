/*
 * Sends a waypoint id for the server to look up, unlike ClientTeleportRequestC2S, which sends the
 * whole waypoint; handle routes it to WaypointService.teleportLegacy on the main thread.
 */
package com.zalvovo.mods.waypoints.network.packet;

import com.zalvovo.mods.waypoints.common.WaypointService;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Legacy teleport to a waypoint the server stores, by id. */
public record TeleportRequestC2S(UUID waypointId) {
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(waypointId);
    }

    public static TeleportRequestC2S decode(FriendlyByteBuf buffer) {
        return new TeleportRequestC2S(buffer.m_130259_());
    }

    /**
     * When getSender gives null the request is dropped, so only a packet sent by a player reaches
     * teleportLegacy.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        if (sender != null) context.get().enqueueWork(() -> WaypointService.teleportLegacy(sender, waypointId));
        context.get().setPacketHandled(true);
    }
}
