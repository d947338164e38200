// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.orders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ombremoon.minionsremastered.MinUtil;
import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.minion.Minion;
import com.ombremoon.minionsremastered.minion.goals.EnactOrderGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Fells everything in the box the master marked (the trees). */
public class ChopOrder extends MinionOrder {
    private final BlockPos minPos;
    private final BlockPos maxPos;
    private final Map<Integer, BlockPos> mineMap = new HashMap<>();

    public ChopOrder(BlockPos min, BlockPos max) {
        this.minPos = min;
        this.maxPos = max;
    }

    public void tick(IMasterCapability master, Player player, Level level) {
        if (master.isPaused()) return;
        List<BlockPos> left = solid(level, minPos, maxPos);
        if (left.isEmpty()) master.setOrder(null);
        else assign(mineMap, left, master.getMinions().size());
    }

    public void goalTick(EnactOrderGoal goal) {
        Minion minion = goal.getMinion();
        int index = goal.getMasterCapability().getMinions().indexOf(minion.m_20148_());
        BlockPos target = mineMap.get(index);
        if (target == null) return;
        Level level = minion.m_9236_();
        BlockState state = level.m_8055_(target);
        minion.m_8061_(EquipmentSlot.MAINHAND, MinUtil.bestToolForBlock(state));
        if (minion.mine(target, state, minion.getMineSpeed())) {
            // The master breaks it, so the loot is the master's.
            level.m_46953_(target, true, minion.m_269323_());
            mineMap.remove(index);
        }
    }
}
