// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.fml.config;

/** One registered config: config/MODID-TYPE.toml in the run folder. */
public record ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
    /** CLIENT and COMMON load while the mods load; SERVER loads when a server starts and unloads when it stops. */
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
