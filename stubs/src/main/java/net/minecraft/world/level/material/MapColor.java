// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283818_ = new MapColor();
    public static final MapColor f_283772_ = new MapColor();
    public static final MapColor f_283916_ = new MapColor();

    private MapColor() {
    }
}
