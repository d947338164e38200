// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.Container;

/** Something that sucks in items from above the point it names. */
public interface Hopper extends Container {
    double m_6343_();

    double m_6358_();

    double m_6446_();
}
