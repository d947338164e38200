/*
 * Defines the MANAGER and TOGGLE_LIST key bindings, defaulting to Y and J, both limited to in-game
 * use and grouped under one category. The annotation subscribes the class to the mod event bus on
 * the client only, and register hands both bindings to the key-mapping event.
 */
package com.zalvovo.mods.waypoints.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "tobis_waypoints", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WaypointKeyMappings {
    public static final KeyMapping MANAGER = new KeyMapping("key.tobis_waypoints.manager", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Y, "key.categories.tobis_waypoints");
    public static final KeyMapping TOGGLE_LIST = new KeyMapping("key.tobis_waypoints.toggle_list", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, "key.categories.tobis_waypoints");

    /**
     * Holds only static members, so the private constructor blocks instances.
     */
    private WaypointKeyMappings() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(MANAGER);
        event.register(TOGGLE_LIST);
    }
}
