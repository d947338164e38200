/*
 * Server-to-client snapshot sent as a count, each waypoint, the teleport flag, the preferences and
 * the Waystones flag; handle gives all four fields to WaypointClientState.receive on the client's
 * main thread.
 */
package com.zalvovo.mods.waypoints.network.packet;

import com.zalvovo.mods.waypoints.client.WaypointClientState;
import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointPreferences;
import com.zalvovo.mods.waypoints.common.WaypointSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/** The server's list, teleport permission, preferences and whether Waystones is installed. */
public record WaypointSyncS2C(List<Waypoint> waypoints, boolean teleportAllowed,
                              WaypointPreferences preferences, boolean waystonesAvailable) {
    /**
     * This order is the wire format; decode reads the same fields in the same sequence, so a new
     * field needs the same position on both sides.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130130_(waypoints.size());
        waypoints.forEach(waypoint -> waypoint.encode(buffer));
        buffer.writeBoolean(teleportAllowed);
        preferences.encode(buffer);
        buffer.writeBoolean(waystonesAvailable);
    }

    /** A count outside 0..MAX_WAYPOINTS is refused before anything is read for it. */
    public static WaypointSyncS2C decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        if (size < 0 || size > WaypointSavedData.MAX_WAYPOINTS) {
            throw new IllegalArgumentException("Waypoint sync holds " + size + " waypoints");
        }
        // The capacity comes from a count already bounded above, so it never asks for more than
        // MAX_WAYPOINTS slots.
        List<Waypoint> waypoints = new ArrayList<>(size);
        for (int i = 0; i < size; i++) waypoints.add(Waypoint.decode(buffer));
        // Java evaluates constructor arguments left to right, so the reads after the loop take
        // teleportAllowed, then preferences, then waystonesAvailable, matching encode.
        return new WaypointSyncS2C(waypoints, buffer.readBoolean(), WaypointPreferences.decode(buffer),
                buffer.readBoolean());
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                WaypointClientState.receive(waypoints, teleportAllowed, preferences, waystonesAvailable);
            }
        });
        context.get().setPacketHandled(true);
    }
}
