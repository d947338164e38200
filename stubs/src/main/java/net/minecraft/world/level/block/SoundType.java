// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_154679_ = new SoundType("deepslate_tiles");
    public static final SoundType f_56744_ = new SoundType("glass");
    public static final SoundType f_56743_ = new SoundType("metal");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
