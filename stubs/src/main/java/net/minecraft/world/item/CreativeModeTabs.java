// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    private static final ResourceKey<Registry<CreativeModeTab>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab"));
    /** Host: the vanilla tabs, by key. */
    public static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> VANILLA = new LinkedHashMap<>();
    /**
     * Only this vanilla tab exists here, and its own generator adds no items.
     */
    public static final ResourceKey<CreativeModeTab> f_256791_ = tab("functional_blocks");

    private static ResourceKey<CreativeModeTab> tab(String id) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation(id));
        VANILLA.put(key, new CreativeModeTab());
        return key;
    }
}
