// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    /** The context of the mod being constructed. */
    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        String modId = host.ModLoader.current().modId();
        host.Configs.register(new ModConfig(type, spec, modId, modId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml"));
    }
}
