// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.capabilities;

import java.util.List;
import java.util.UUID;

import com.ombremoon.minionsremastered.orders.MinionOrder;

import net.minecraft.core.BlockPos;

/** A master: the minions (by UUID, in order), the current order, the pause and the assigned chest. */
public interface IMasterCapability {
    List<UUID> getMinions();

    MinionOrder getOrder();

    void setOrder(MinionOrder order);

    boolean isPaused();

    void setPaused(boolean paused);

    BlockPos getContainerBlock();

    void setContainerBlock(BlockPos pos);

    /** Sends the master's state to its player's client. */
    void sendUpdatePacket();
}
