/*
 * Finds routes through connected tube blocks with breadth-first searches over the six neighbouring
 * positions. findOutputs starts at an intake and returns the positions of reachable filtered
 * output block entities, nearest first by hop count. invalidateAround starts at a changed position
 * and calls markNetworkDirty on every tube intake entity still connected to it. Both searches stop
 * after MAX_NETWORK_NODES visited positions, so a very large network is only partly explored.
 */
package com.zalvovo.mods.itemtubes.network;

import com.zalvovo.mods.itemtubes.block.AbstractTubeBlock;
import com.zalvovo.mods.itemtubes.blockentity.FilteredOutputBlockEntity;
import com.zalvovo.mods.itemtubes.blockentity.TubeIntakeBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class TubeNetwork {
    public static final int MAX_NETWORK_NODES = 512;

    private TubeNetwork() {
    }

    public static boolean isNetworkBlock(BlockState state) {
        return state.m_60734_() instanceof AbstractTubeBlock;
    }

    public static List<BlockPos> findOutputs(ServerLevel level, BlockPos intakePos) {
        Deque<Node> queue = new ArrayDeque<>();
        Set<Long> visited = new HashSet<>();
        List<OutputRoute> outputs = new ArrayList<>();
        queue.add(new Node(intakePos.m_7949_(), 0));

        // Once 512 positions are visited, the search stops even if outputs remain unreached.
        while (!queue.isEmpty() && visited.size() < MAX_NETWORK_NODES) {
            Node node = queue.removeFirst();
            // A position can be queued twice before it is first dequeued. The first copy wins, and
            // in breadth-first order it carries the smallest distance. If the intake itself is not
            // a network block, the loop ends with no outputs.
            if (!visited.add(node.pos().m_121878_()) || !level.m_46805_(node.pos()) || !isNetworkBlock(level.m_8055_(node.pos()))) {
                continue;
            }

            if (!node.pos().equals(intakePos) && level.m_7702_(node.pos()) instanceof FilteredOutputBlockEntity) {
                // Distance counts hops from the intake. For intake → tube → output, the output
                // gets distance 2.
                outputs.add(new OutputRoute(node.pos().m_7949_(), node.distance()));
            }

            for (Direction direction : Direction.values()) {
                BlockPos next = node.pos().m_121945_(direction);
                if (!visited.contains(next.m_121878_()) && level.m_46805_(next) && isNetworkBlock(level.m_8055_(next))) {
                    queue.addLast(new Node(next.m_7949_(), node.distance() + 1));
                }
            }
        }

        // List.sort is stable, so outputs at equal distance keep the order the search found them
        // in.
        outputs.sort((left, right) -> Integer.compare(left.distance(), right.distance()));
        return outputs.stream().map(OutputRoute::pos).toList();
    }

    public static void invalidateAround(ServerLevel level, BlockPos changedPos) {
        Deque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> visited = new HashSet<>();
        // The neighbours are seeded as well as changedPos. If the changed block is no longer a
        // tube, the search still reaches the tube segments on each side of it.
        queue.add(changedPos.m_7949_());
        for (Direction direction : Direction.values()) {
            queue.add(changedPos.m_121945_(direction).m_7949_());
        }

        while (!queue.isEmpty() && visited.size() < MAX_NETWORK_NODES) {
            BlockPos pos = queue.removeFirst();
            // Neighbours are queued without the tube check, so non-tube positions are added to
            // visited here. They count toward the 512 limit even though they are then skipped.
            if (!visited.add(pos.m_121878_()) || !level.m_46805_(pos) || !isNetworkBlock(level.m_8055_(pos))) {
                continue;
            }

            if (level.m_7702_(pos) instanceof TubeIntakeBlockEntity intake) {
                intake.markNetworkDirty();
            }

            for (Direction direction : Direction.values()) {
                BlockPos next = pos.m_121945_(direction);
                if (!visited.contains(next.m_121878_())) {
                    queue.addLast(next.m_7949_());
                }
            }
        }
    }

    private record Node(BlockPos pos, int distance) {
    }

    private record OutputRoute(BlockPos pos, int distance) {
    }
}
