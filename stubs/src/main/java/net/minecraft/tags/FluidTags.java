// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = new TagKey<>(new ResourceLocation("water"));

    private FluidTags() {
    }
}
