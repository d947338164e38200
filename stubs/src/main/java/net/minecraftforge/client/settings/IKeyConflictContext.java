// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    /** Whether a mapping with this context takes key presses now. */
    boolean isActive();
}
