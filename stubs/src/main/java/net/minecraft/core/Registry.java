// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** The stand-in's registries are net.minecraftforge.registries.ForgeRegistry. */
public interface Registry<T> {
    boolean m_7804_(ResourceLocation key);

    /** The value, or the registry's default (air) when the key is unknown and it has one. */
    T m_7745_(ResourceLocation key);

    ResourceLocation m_7981_(T value);
}
