/*
 * Registers one creative mode tab for the mod through a DeferredRegister on the vanilla creative
 * tab registry. Its icon and contents read ModContent item RegistryObjects inside a supplier and a
 * lambda, so those items are looked up only when the tab is built or shown, after item
 * registration.
 */
package com.zalvovo.mods.itemtubes.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "tobis_item_tubes");

    public static final RegistryObject<CreativeModeTab> ITEM_TUBES = CREATIVE_TABS.register("item_tubes", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.tobis_item_tubes"))
                    .m_257737_(() -> new ItemStack(ModContent.ITEM_TUBE_ITEM.get()))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModContent.ITEM_TUBE_ITEM.get());
                        output.m_246326_(ModContent.TUBE_INTAKE_ITEM.get());
                        output.m_246326_(ModContent.FILTERED_OUTPUT_ITEM.get());
                    })
                    .m_257652_());

    private ModCreativeTabs() {
    }
}
