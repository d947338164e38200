// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }
}
