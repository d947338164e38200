// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.fml;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return host.ModLoader.isLoaded(modId);
    }
}
