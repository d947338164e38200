/*
 * Client-only mod-bus listener: the Dist.CLIENT filter keeps this class, and the screen it names,
 * off dedicated servers.
 */
package com.zalvovo.mods.minionenhancements.client;

import com.zalvovo.mods.minionenhancements.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Binds the shared equipment menu to its screen on the physical client.
 */
@Mod.EventBusSubscriber(modid = "tobis_minion_enhancements", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // The binding is queued with enqueueWork because setup events may be dispatched off the
        // main thread. The menu type must already be registered through ModMenus.
        event.enqueueWork(() -> MenuScreens.m_96206_(ModMenus.SHARED_EQUIPMENT.get(), SharedEquipmentScreen::new));
    }

    private ClientSetup() {
    }
}
