// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.orders;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import com.ombremoon.minionsremastered.MinUtil;
import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.minion.Minion;
import com.ombremoon.minionsremastered.minion.goals.EnactOrderGoal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A shaft down from the min..max floor, layer by layer. With stairs, a stairway winds down the
 * walls from the start corner (0 max x/max z, 1 min x/max z, 2 min x/min z, 3 max x/min z), one
 * step a layer; its steps stay, and a missing step is built.
 */
public class MineDownOrder extends MinionOrder {
    private final BlockPos minPos;
    private final BlockPos maxPos;
    private final int startCorner;
    private final int stairs;
    private final Map<Integer, BlockPos> mineMap = new HashMap<>();
    /** The wall positions (x, z) from corner 0 round the edge, and where the stairway starts on it. */
    private final List<int[]> ring = new ArrayList<>();
    private final int start;
    private int layer;

    public MineDownOrder(BlockPos min, BlockPos max, int startCorner, int stairs) {
        this.minPos = min;
        this.maxPos = max;
        this.startCorner = startCorner;
        this.stairs = stairs;
        int minX = min.m_123341_(), maxX = max.m_123341_(), minZ = min.m_123343_(), maxZ = max.m_123343_();
        for (int x = maxX; x > minX; x--) ring.add(new int[] {x, maxZ});
        for (int z = maxZ; z > minZ; z--) ring.add(new int[] {minX, z});
        for (int x = minX; x < maxX; x++) ring.add(new int[] {x, minZ});
        for (int z = minZ; z < maxZ; z++) ring.add(new int[] {maxX, z});
        int width = maxX - minX, length = maxZ - minZ;
        this.start = new int[] {0, width, width + length, 2 * width + length}[startCorner];
    }

    public String toString() {
        return "MineDownOrder[" + minPos + " to " + maxPos + ", corner " + startCorner + ", stairs " + stairs + "]";
    }

    public void tick(IMasterCapability master, Player player, Level level) {
        int y = minPos.m_123342_() - layer;
        if (master.isPaused()) return;
        if (y < level.m_141937_()) {
            master.setOrder(null);
            return;
        }
        List<BlockPos> left = new ArrayList<>();
        for (int x = minPos.m_123341_(); x <= maxPos.m_123341_(); x++) {
            for (int z = minPos.m_123343_(); z <= maxPos.m_123343_(); z++) {
                BlockPos pos = new BlockPos(x, y, z);
                if (isBlockBreakableDeluxe(level.m_8055_(pos), level, pos, player)) left.add(pos);
            }
        }
        if (left.isEmpty()) {
            layer++;
            mineMap.clear();
            return;
        }
        assign(mineMap, left, master.getMinions().size());
    }

    /** Whether the minions break this block; a missing step is built by the destroyer here instead. */
    private boolean isBlockBreakableDeluxe(BlockState original, Level level, BlockPos pos, Entity destroyer) {
        if (stairs > 0 && !ring.isEmpty()) {
            int[] step = ring.get((start + minPos.m_123342_() - pos.m_123342_()) % ring.size());
            if (pos.m_123341_() == step[0] && pos.m_123343_() == step[1]) {
                if (original.m_60795_()) level.m_7731_(pos, Blocks.f_50652_.m_49966_(), 3);
                return false;
            }
        }
        return !original.m_60795_() && original.m_60800_(level, pos) >= 0.0F;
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
