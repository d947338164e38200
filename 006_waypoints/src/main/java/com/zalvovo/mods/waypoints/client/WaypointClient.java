/*
 * Routes client-side Forge events into the waypoint runtime and UI state. Each end-of-tick
 * advances the runtime, handles queued key presses and runs the proximity check. Login, logout and
 * game shutdown reset UI state and start or tear down the storage session.
 */
package com.zalvovo.mods.waypoints.client;

import com.zalvovo.mods.waypoints.TOBIsWaypoints;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.GameShuttingDownEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = TOBIsWaypoints.MOD_ID, value = Dist.CLIENT)
public final class WaypointClient {
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Filtering to END runs this work once per tick instead of once per phase.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientWaypointRuntime.tick();
        // Looping drains every press queued since the last tick. Presses made while there is no
        // player are consumed and ignored.
        while (WaypointKeyMappings.MANAGER.m_90859_()) {
            if (minecraft.f_91074_ != null) minecraft.m_91152_(new WaypointManagerScreen());
        }
        while (WaypointKeyMappings.TOGGLE_LIST.m_90859_()) {
            if (minecraft.f_91074_ != null) WaypointClientState.toggleList();
        }
        WaypointClientState.proximityTick();
    }

    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn event) {
        // UI state is cleared before the new session starts, so nothing from a previous connection
        // carries over.
        WaypointClientState.clear();
        ClientWaypointRuntime.beginConnection();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // disconnect runs first, so storage is flushed and closed before UI state is cleared.
        ClientWaypointRuntime.disconnect();
        WaypointClientState.clear();
    }

    @SubscribeEvent
    public static void shutdown(GameShuttingDownEvent event) {
        ClientWaypointRuntime.disconnect();
        WaypointClientState.clear();
    }

    private WaypointClient() {}
}
