// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.entity.player;

/** Survival by default; a test sets instabuild for creative. */
public class Abilities {
    /** Creative: blocks break at once, items are not used up. */
    public boolean f_35937_;
    /** The player may place and break blocks (not in adventure or spectator mode). */
    public boolean f_35938_ = true;
}
