// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.orders;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

import com.ombremoon.minionsremastered.MinUtil;
import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.minion.Minion;
import com.ombremoon.minionsremastered.minion.goals.EnactOrderGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A tunnel: the min..max wall is slice 0, then slice by slice along the direction, depth slices deep. */
public class MineAheadOrder extends MinionOrder {
    private final BlockPos minPos;
    private final BlockPos maxPos;
    private final Direction direction;
    private final int depth;
    private final Map<Integer, BlockPos> mineMap = new HashMap<>();
    /** The slice being mined. */
    private int current;

    public MineAheadOrder(BlockPos min, BlockPos max, Direction direction, int depth) {
        this.minPos = min;
        this.maxPos = max;
        this.direction = direction;
        this.depth = depth;
    }

    public String toString() {
        return "MineAheadOrder[" + minPos + " to " + maxPos + ", " + direction + ", " + depth + " deep]";
    }

    public void tick(IMasterCapability master, Player player, Level level) {
        if (master.isPaused()) return;
        List<BlockPos> left = solid(level, minPos.m_5484_(direction, current), maxPos.m_5484_(direction, current));
        if (left.isEmpty()) {
            current++;
            mineMap.clear();
            // The last slice is done: the master is free again.
            if (current >= depth) master.setOrder(null);
            return;
        }
        assign(mineMap, left, master.getMinions().size());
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
