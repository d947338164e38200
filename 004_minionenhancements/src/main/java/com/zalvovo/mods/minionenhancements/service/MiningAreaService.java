/*
 * Checks a mining-area selection sent by a player and, if it passes, turns it into a mining order
 * on the player's master capability. apply orders the two points into min and max corners, checks
 * build height and distance, then dispatches on mode. applyAhead and applyDown each add their own
 * shape, size and loaded-area checks before setting the order and paused flag and sending an
 * update. Every failed check sends a red rejection message and leaves the current order untouched,
 * and success sends an aqua confirmation.
 */
package com.zalvovo.mods.minionenhancements.service;

import com.ombremoon.minionsremastered.orders.MineAheadOrder;
import com.ombremoon.minionsremastered.orders.MineDownOrder;
import com.ombremoon.minionsremastered.registry.CommonRegistry;
import com.zalvovo.mods.minionenhancements.network.MineAreaSelectionPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class MiningAreaService {

    public static final int MODE_AHEAD = 0;
    public static final int MODE_DOWN = 1;
    /**
     * Sides are counted inclusively, so points at x=0 and x=31 give a width of exactly 32.
     */
    public static final int MAX_SIDE = 32;
    public static final int MAX_AHEAD_DEPTH = 128;

    /**
     * Kept squared because it is compared with m_20275_ without a square root: 64 * 64 = 4096.
     */
    private static final double MAX_DISTANCE_SQR = 64 * 64.0;

    public static void apply(ServerPlayer player, MineAreaSelectionPacket packet) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        BlockPos first = packet.first();
        BlockPos second = packet.second();
        // Taking per-axis extremes lets the rest of the code assume min <= max; for example,
        // (10,5,-3) and (4,8,2) give min (4,5,-3) and max (10,8,2).
        BlockPos min = new BlockPos(
                Math.min(first.m_123341_(), second.m_123341_()),
                Math.min(first.m_123342_(), second.m_123342_()),
                Math.min(first.m_123343_(), second.m_123343_()));
        BlockPos max = new BlockPos(
                Math.max(first.m_123341_(), second.m_123341_()),
                Math.max(first.m_123342_(), second.m_123342_()),
                Math.max(first.m_123343_(), second.m_123343_()));
        // Distance is measured from the selection's centre, not from its nearest edge.
        if (!withinBuildHeight(level, min, max) || !nearPlayer(player, min, max)) {
            reject(player, "Selection rejected: keep the area within 64 blocks and inside build height.");
            return;
        }
        // Any mode value other than the two constants is rejected, not defaulted.
        if (packet.mode() == MODE_AHEAD) applyAhead(player, level, packet, min, max);
        else if (packet.mode() == MODE_DOWN) applyDown(player, level, packet, min, max);
        else reject(player, "Selection rejected: unknown mining mode.");
    }

    private static void applyAhead(ServerPlayer player, ServerLevel level, MineAreaSelectionPacket packet, BlockPos min, BlockPos max) {
        Direction[] directions = Direction.values();
        // The index comes from the packet, so it is bounds-checked before the array lookup.
        if (packet.direction() < 0 || packet.direction() >= directions.length) {
            reject(player, "Selection rejected: invalid direction.");
            return;
        }
        Direction direction = directions[packet.direction()];
        // The two points must have equal coordinates on the direction's axis, so they lie on one
        // face across the digging direction. The depth must fall within 1..MAX_AHEAD_DEPTH.
        if (direction.m_122434_().m_122478_() || packet.first().m_123304_(direction.m_122434_()) != packet.second().m_123304_(direction.m_122434_())
                || packet.depth() < 1 || packet.depth() > MAX_AHEAD_DEPTH) {
            reject(player, "Selection rejected: Mine Ahead points must share one wall plane.");
            return;
        }
        // Width runs across the digging axis: facing along X it spans Z, otherwise X. For example,
        // min (0,60,0) and max (0,63,5) facing along X give width 6 and height 4.
        int width = direction.m_122434_() == Direction.Axis.X ? max.m_123343_() - min.m_123343_() + 1 : max.m_123341_() - min.m_123341_() + 1;
        int height = max.m_123342_() - min.m_123342_() + 1;
        if (width > MAX_SIDE || height > MAX_SIDE) {
            reject(player, "Selection rejected: Mine Ahead width and height are limited to " + MAX_SIDE + " blocks.");
            return;
        }
        // The far face uses depth - 1 because the start face is the first layer, so a depth of 1
        // makes the far face the same as the start face.
        BlockPos endMin = min.m_5484_(direction, packet.depth() - 1);
        BlockPos endMax = max.m_5484_(direction, packet.depth() - 1);
        // Only the corners of the start face and the far face are tested, not the layers between
        // them.
        if (!loaded(level, min, max) || !loaded(level, endMin, endMax)) {
            reject(player, "Selection rejected: the full route must already be loaded.");
            return;
        }
        // If the player lacks the capability, nothing is set and no message is sent.
        // sendUpdatePacket follows both setters so the update carries the new order and paused
        // flag.
        player.getCapability(CommonRegistry.MASTER_CAPABILITY).ifPresent(master -> {
            master.setOrder(new MineAheadOrder(min, max, direction, packet.depth()));
            master.setPaused(packet.paused());
            master.sendUpdatePacket();
            accept(player, "Mine Ahead assigned: " + width + " wide x " + height + " tall x " + packet.depth() + " deep.");
        });
    }

    private static void applyDown(ServerPlayer player, ServerLevel level, MineAreaSelectionPacket packet, BlockPos min, BlockPos max) {
        int width = max.m_123341_() - min.m_123341_() + 1;
        int length = max.m_123343_() - min.m_123343_() + 1;
        // The two points must share a Y value, and stairs must be 0, 1 or 2.
        if (packet.first().m_123342_() != packet.second().m_123342_() || width > MAX_SIDE || length > MAX_SIDE
                || packet.stairs() < 0 || packet.stairs() > 2) {
            reject(player, "Selection rejected: Down points must share one level and stay within 32 x 32.");
            return;
        }
        // For example, 5 x 5 passes with stairs, while 5 x 6 or 2 x 2 is rejected.
        if (packet.stairs() > 0 && (width != length || width < 3)) {
            reject(player, "Selection rejected: stair mines need a square area at least 3 x 3.");
            return;
        }
        if (!loaded(level, min, max)) {
            reject(player, "Selection rejected: the selected floor must already be loaded.");
            return;
        }
        // Computed outside the lambda from the player's position at the time the packet is
        // handled.
        int startCorner = nearestCorner(player, min, max);
        player.getCapability(CommonRegistry.MASTER_CAPABILITY).ifPresent(master -> {
            master.setOrder(new MineDownOrder(min, max, startCorner, packet.stairs()));
            master.setPaused(packet.paused());
            master.sendUpdatePacket();
            accept(player, "Down mine assigned: " + width + " x " + length + (packet.stairs() == 0 ? " without stairs." : " with stairs."));
        });
    }

    /**
     * Returns the index of the floor corner closest to the player.
     */
    private static int nearestCorner(ServerPlayer player, BlockPos min, BlockPos max) {
        // Index order, all on the floor at min Y: 0 = (maxX, maxZ), 1 = (minX, maxZ), 2 = (minX,
        // minZ), 3 = (maxX, minZ). MineDownOrder receives this index.
        BlockPos[] corners = {
                new BlockPos(max.m_123341_(), min.m_123342_(), max.m_123343_()),
                new BlockPos(min.m_123341_(), min.m_123342_(), max.m_123343_()),
                new BlockPos(min.m_123341_(), min.m_123342_(), min.m_123343_()),
                new BlockPos(max.m_123341_(), min.m_123342_(), min.m_123343_())
        };
        int best = 0;
        // The +0.5 offsets measure to each block's centre.
        double bestDistance = player.m_20275_(corners[0].m_123341_() + 0.5, corners[0].m_123342_() + 0.5, corners[0].m_123343_() + 0.5);
        for (int i = 1; i < corners.length; i++) {
            double distance = player.m_20275_(corners[i].m_123341_() + 0.5, corners[i].m_123342_() + 0.5, corners[i].m_123343_() + 0.5);
            // The strict comparison keeps the lower index on ties.
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static boolean withinBuildHeight(ServerLevel level, BlockPos min, BlockPos max) {
        // The lower bound is inclusive and the upper bound exclusive.
        return min.m_123342_() >= level.m_141937_() && max.m_123342_() < level.m_151558_();
    }

    private static boolean nearPlayer(ServerPlayer player, BlockPos min, BlockPos max) {
        // The +1 makes this the centre of the block span; for example, min x 4 and max x 10 give
        // 7.5, halfway between faces at 4 and 11.
        double x = (min.m_123341_() + max.m_123341_() + 1) * 0.5;
        double y = (min.m_123342_() + max.m_123342_() + 1) * 0.5;
        double z = (min.m_123343_() + max.m_123343_() + 1) * 0.5;
        return player.m_20275_(x, y, z) <= MAX_DISTANCE_SQR;
    }

    private static boolean loaded(ServerLevel level, BlockPos min, BlockPos max) {
        // Tests the two corners plus two opposite mixed corners; for a flat selection these four
        // are its outer corners.
        return level.m_46805_(min) && level.m_46805_(max)
                && level.m_46805_(new BlockPos(min.m_123341_(), min.m_123342_(), max.m_123343_()))
                && level.m_46805_(new BlockPos(max.m_123341_(), max.m_123342_(), min.m_123343_()));
    }

    private static void reject(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message).m_130940_(ChatFormatting.RED), true);
    }

    private static void accept(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message).m_130940_(ChatFormatting.AQUA), true);
    }

    private MiningAreaService() {
    }
}
