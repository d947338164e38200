// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283818_ = new MapColor(21);
    public static final MapColor f_283772_ = new MapColor(23);
    public static final MapColor f_283916_ = new MapColor(19);

    public final int f_283805_;

    private MapColor(int id) {
        this.f_283805_ = id;
    }
}
