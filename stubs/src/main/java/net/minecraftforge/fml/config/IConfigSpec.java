// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.fml.config;

/** A config's layout; the host loads it from and saves it to its TOML file. */
public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Host: reads the file (defaults written when absent, values corrected) and keeps it for set(). */
    void load(java.nio.file.Path file);

    /** Host: forgets the file; values read as their defaults again. */
    void unload();
}
