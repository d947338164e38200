// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123748_ = new SimpleParticleType("happy_villager");

    private ParticleTypes() {
    }
}
