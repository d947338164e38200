// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

/** An entity that belongs to a player, known by the player's UUID. */
public interface OwnableEntity {
    UUID m_21805_();

    Level m_9236_();

    /** The owner when it is in the same level, else null. */
    default LivingEntity m_269323_() {
        UUID owner = m_21805_();
        return owner == null ? null : m_9236_().m_46003_(owner);
    }
}
