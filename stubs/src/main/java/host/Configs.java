// Part of the stand-in host: the registered configs, loaded from the run folder's config/ as Forge loads them.
package host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.ModConfig;

public final class Configs {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private Configs() {
    }

    public static void register(ModConfig config) {
        CONFIGS.add(config);
    }

    public static List<ModConfig> all() {
        return CONFIGS;
    }

    /** Loads every config of this type from config/FILE in the working folder. */
    public static void load(ModConfig.Type type) {
        for (ModConfig config : CONFIGS) if (config.type() == type) config.spec().load(Path.of("config", config.fileName()));
    }

    public static void unload(ModConfig.Type type) {
        for (ModConfig config : CONFIGS) if (config.type() == type) config.spec().unload();
    }
}
