/*
 * Empty request: encode writes nothing and decode reads nothing, so the packet's arrival alone
 * makes handle run WaypointService.sync for the sending player.
 */
package com.zalvovo.mods.waypoints.network.packet;

import com.zalvovo.mods.waypoints.common.WaypointService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Asks the server for the player's list, teleport permission, preferences and Waystones presence. */
public record RequestSyncC2S() {
    public void encode(FriendlyByteBuf buffer) {
    }

    public static RequestSyncC2S decode(FriendlyByteBuf buffer) {
        return new RequestSyncC2S();
    }

    /**
     * The service call is queued with enqueueWork so it runs on the main game thread, not on the
     * network thread that delivered the packet.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        if (sender != null) context.get().enqueueWork(() -> WaypointService.sync(sender));
        context.get().setPacketHandled(true);
    }
}
