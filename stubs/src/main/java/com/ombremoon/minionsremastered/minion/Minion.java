// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.minion;

import java.util.UUID;

import com.ombremoon.minionsremastered.minion.goals.EnactOrderGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A worker that belongs to a master and does the master's order each tick. */
public class Minion extends LivingEntity implements OwnableEntity {
    private final UUID owner;
    private final EnactOrderGoal enactOrder = new EnactOrderGoal(this);
    private BlockPos breaking;
    private float progress;

    public Minion(Level level, UUID owner) {
        super(level);
        this.owner = owner;
    }

    public UUID m_21805_() {
        return owner;
    }

    public float getMineSpeed() {
        return 1.0F;
    }

    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) enactOrder.tick();
    }

    /** One tick of breaking the target at this speed; true when it gives way (10 ticks a point of hardness at speed 1). */
    public boolean mine(BlockPos target, BlockState state, float speed) {
        if (!target.equals(breaking)) {
            breaking = target;
            progress = 0.0F;
        }
        float hardness = state.m_60800_(m_9236_(), target);
        progress += hardness <= 0.0F ? 1.0F : speed / (hardness * 10.0F);
        if (progress < 1.0F) return false;
        breaking = null;
        return true;
    }
}
