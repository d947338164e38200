/*
 * Declares the farm-mode toggle key and registers it on the mod event bus during key mapping
 * registration, client side only. FarmClientController polls this same static mapping every client
 * tick.
 */
package com.zalvovo.mods.farmutilities.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tobis_farm_utilities", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FarmKeyMappings {
    /**
     * The IN_GAME conflict context limits the binding to in-game use, and the raw code is read as
     * a keyboard keysym.
     */
    public static final KeyMapping TOGGLE_FARM_MODE = new KeyMapping(
            "key.tobis_farm_utilities.toggle",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            78, // N key
            "key.categories.tobis_farm_utilities");

    private FarmKeyMappings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_FARM_MODE);
    }
}
