/*
 * Sends one Waypoint to the server to be added or replaced; the payload is only Waypoint's own
 * encoding, and handle queues WaypointService.upsert for the sender on the main thread.
 */
package com.zalvovo.mods.waypoints.network.packet;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Adds or edits one waypoint in the server's store. */
public record UpsertWaypointC2S(Waypoint waypoint) {
    public void encode(FriendlyByteBuf buffer) {
        waypoint.encode(buffer);
    }

    public static UpsertWaypointC2S decode(FriendlyByteBuf buffer) {
        return new UpsertWaypointC2S(Waypoint.decode(buffer));
    }

    /**
     * The decoded waypoint goes to upsert exactly as received; any checks on it happen inside
     * WaypointService, not here.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        if (sender != null) context.get().enqueueWork(() -> WaypointService.upsert(sender, waypoint));
        context.get().setPacketHandled(true);
    }
}
