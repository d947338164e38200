/*
 * Sets up client-only presentation once the mod bus delivers the client setup event. It connects
 * the filtered output menu type to a factory that builds FilteredOutputScreen, then gives the item
 * tube, tube intake and filtered output blocks the same render type from RenderType.m_110463_.
 */
package com.zalvovo.mods.itemtubes.client;

import com.zalvovo.mods.itemtubes.registry.ModContent;
import com.zalvovo.mods.itemtubes.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "tobis_item_tubes", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientSetup {
    private ClientSetup() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the body on the main client thread rather than in the parallel setup
        // phase, so the registrations happen on one thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(
                    ModMenus.FILTERED_OUTPUT.get(),
                    (menu, inventory, title) -> new FilteredOutputScreen(menu, inventory, title)
            );

            ItemBlockRenderTypes.setRenderLayer(ModContent.ITEM_TUBE.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModContent.TUBE_INTAKE.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModContent.FILTERED_OUTPUT.get(), RenderType.m_110463_());
        });
    }
}
