/*
 * Carries a WaypointPreferences from the client: encode and decode pass the whole payload to its
 * own encode and decode, and handle gives it with the sender to WaypointService.updatePreferences
 * on the main thread.
 */
package com.zalvovo.mods.waypoints.network.packet;

import com.zalvovo.mods.waypoints.common.WaypointPreferences;
import com.zalvovo.mods.waypoints.common.WaypointService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Stores the player's automation preferences on the server. */
public record UpdatePreferencesC2S(WaypointPreferences preferences) {
    public void encode(FriendlyByteBuf buffer) {
        preferences.encode(buffer);
    }

    public static UpdatePreferencesC2S decode(FriendlyByteBuf buffer) {
        return new UpdatePreferencesC2S(WaypointPreferences.decode(buffer));
    }

    /**
     * WaypointSyncS2C writes preferences with the same encode call, so any change to that layout
     * affects both packets.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer sender = context.get().getSender();
        if (sender != null) context.get().enqueueWork(() -> WaypointService.updatePreferences(sender, preferences));
        context.get().setPacketHandled(true);
    }
}
