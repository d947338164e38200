// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.minion.goals;

import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.minion.Minion;
import com.ombremoon.minionsremastered.registry.CommonRegistry;

import net.minecraft.world.entity.LivingEntity;

/** The minion's goal of doing its master's order. */
public class EnactOrderGoal {
    private final Minion minion;

    public EnactOrderGoal(Minion minion) {
        this.minion = minion;
    }

    public Minion getMinion() {
        return minion;
    }

    /** The master's capability, while the master is in the minion's level. */
    public IMasterCapability getMasterCapability() {
        LivingEntity owner = minion.m_269323_();
        return owner == null ? null : owner.getCapability(CommonRegistry.MASTER_CAPABILITY).orElse(null);
    }

    public void tick() {
        IMasterCapability master = getMasterCapability();
        if (master != null && master.getOrder() != null && !master.isPaused()) master.getOrder().goalTick(this);
    }
}
