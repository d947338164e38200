/*
 * Carries a whole client-held Waypoint to the server: encode and decode use Waypoint's own
 * encoding, and handle passes it with the sending player to WaypointService.teleport on the main
 * game thread.
 */
package com.zalvovo.mods.waypoints.network.packet;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Teleport to a waypoint the client stores; the server checks it before moving the player. */
public record ClientTeleportRequestC2S(Waypoint waypoint) {
    public void encode(FriendlyByteBuf buffer) {
        waypoint.encode(buffer);
    }

    public static ClientTeleportRequestC2S decode(FriendlyByteBuf buffer) {
        return new ClientTeleportRequestC2S(Waypoint.decode(buffer));
    }

    /**
     * A packet with no sending player schedules nothing, but it is still marked handled so Forge
     * does not treat it as unprocessed.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        if (sender != null) context.get().enqueueWork(() -> WaypointService.teleport(sender, waypoint));
        context.get().setPacketHandled(true);
    }
}
