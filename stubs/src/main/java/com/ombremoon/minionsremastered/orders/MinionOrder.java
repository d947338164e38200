// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.orders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.minion.goals.EnactOrderGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A master's order. Each tick the master hands out targets (mineMap: a minion's index in the
 * master's list to its block), then each minion works on its own target in goalTick.
 */
public abstract class MinionOrder {
    public abstract void tick(IMasterCapability master, Player player, Level level);

    public abstract void goalTick(EnactOrderGoal goal);

    /** The blocks that are not air in the box between the two corners. */
    protected static List<BlockPos> solid(Level level, BlockPos a, BlockPos b) {
        List<BlockPos> found = new ArrayList<>();
        for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++) {
            for (int y = Math.min(a.m_123342_(), b.m_123342_()); y <= Math.max(a.m_123342_(), b.m_123342_()); y++) {
                for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (!level.m_8055_(pos).m_60795_()) found.add(pos);
                }
            }
        }
        return found;
    }

    /** Drops targets no longer left, then gives each minion without one the next free block. */
    protected static void assign(Map<Integer, BlockPos> mineMap, List<BlockPos> left, int minions) {
        mineMap.values().removeIf(pos -> !left.contains(pos));
        List<BlockPos> free = new ArrayList<>(left);
        free.removeAll(mineMap.values());
        for (int index = 0; index < minions && !free.isEmpty(); index++) {
            if (!mineMap.containsKey(index)) mineMap.put(index, free.remove(0));
        }
    }
}
