/*
 * Server-to-client status line: a key and one argument written as two strings, then shown through
 * WaypointClientState.status once handle's queued task runs on the main thread.
 */
package com.zalvovo.mods.waypoints.network.packet;

import com.zalvovo.mods.waypoints.client.WaypointClientState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;

/** A translation key and its one argument, shown in the player's action bar. */
public record WaypointStatusS2C(String key, String argument) {
    /**
     * Key first, then argument, with the same 128 on both sides; decode must read in this order
     * and with this value.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130072_(key, 128);
        buffer.m_130072_(argument, 128);
    }

    public static WaypointStatusS2C decode(FriendlyByteBuf buffer) {
        return new WaypointStatusS2C(buffer.m_130136_(128), buffer.m_130136_(128));
    }

    /**
     * The dist check keeps WaypointClientState from being called when this runs outside a client;
     * there the packet is only marked handled.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) WaypointClientState.status(key, argument);
        });
        context.get().setPacketHandled(true);
    }
}
