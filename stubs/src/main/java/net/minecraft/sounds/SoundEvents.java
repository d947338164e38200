// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11871_ = new SoundEvent(new ResourceLocation("entity.experience_orb.pickup"));

    private SoundEvents() {
    }
}
