/*
 * Forge mod entry point. The constructor registers the client display config and hooks common
 * setup on the mod event bus. Common setup then registers the network channel and the optional
 * Waystones integration.
 */
package com.zalvovo.mods.waypoints;

import com.mojang.logging.LogUtils;
import com.zalvovo.mods.waypoints.integration.OptionalCompatLoader;
import com.zalvovo.mods.waypoints.network.WaypointNetwork;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(TOBIsWaypoints.MOD_ID)
public final class TOBIsWaypoints {
    public static final String MOD_ID = "tobis_waypoints";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TOBIsWaypoints() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, WaypointConfig.CLIENT_SPEC);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers both registrations to the main thread after Forge's parallel setup
        // phase, so they do not run concurrently with other mods' setup.
        event.enqueueWork(() -> {
            WaypointNetwork.register();
            OptionalCompatLoader.registerWaystonesIfPresent();
        });
    }
}
