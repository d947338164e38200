/*
 * Searches around a waypoint for a position that passes the safe check, and moves a player there.
 * find resolves the waypoint's dimension on the player's server and clamps the requested height
 * into a band. It then walks square rings outward from the waypoint column, alternating upward and
 * downward probes in each column, and returns the first position that passes. teleport resolves
 * the dimension again and places the player at the centre of the given block.
 */
package com.zalvovo.mods.waypoints.common;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Finds a nearby landing site without exposing the player to the waypoint's abyss or solid wall. */
public final class SafeTeleport {
    public static boolean allowed(ServerPlayer player) {
        return player.f_8924_.m_129792_() && player.m_20310_(2);
    }
    public static Optional<BlockPos> find(ServerPlayer player, Waypoint waypoint) {
        ResourceLocation dimensionId = ResourceLocation.m_135820_(waypoint.dimension());
        // A null from m_135820_ here, or from m_129880_ below, ends the search with an empty
        // result instead of throwing.
        if (dimensionId == null) return Optional.empty();
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
        ServerLevel level = player.f_8924_.m_129880_(dimension);
        if (level == null) return Optional.empty();
        int minY = level.m_141937_() + 1;
        int maxY = level.m_151558_() - 2;
        // Clamping keeps probes inside [minY, maxY]. With minY 10 and maxY 100, a waypoint y of
        // 250 starts at 100 and one of -5 starts at 10.
        int baseY = Mth.m_14045_(waypoint.y(), minY, maxY);
        // Shifting by 4 floor-divides the block coordinates by 16, so negative values round down:
        // -1 becomes -1, not 0.
        level.m_6325_(waypoint.x() >> 4, waypoint.z() >> 4);
        for (int radius = 0; radius <= 3; radius++)
            for (int dx = -radius; dx <= radius; dx++)
                for (int dz = -radius; dz <= radius; dz++) {
                    // Interior cells were already covered by smaller radii, so only the ring's
                    // perimeter is probed. That is 1 column at radius 0, 8 at radius 1, 16 at
                    // radius 2 and 24 at radius 3.
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    // First prefer the exact requested level, then probe a conservative vertical band.
                    for (int offset = 0; offset <= 12; offset++) {
                        int up = baseY + offset;
                        if (up <= maxY) {
                            BlockPos pos = new BlockPos(waypoint.x() + dx, up, waypoint.z() + dz);
                            if (safe(level, pos)) return Optional.of(pos);
                        }
                        int down = baseY - offset;
                        // offset > 0 keeps baseY from being probed twice, so each column gets at
                        // most 25 probes.
                        if (offset > 0 && down >= minY) {
                            BlockPos pos = new BlockPos(waypoint.x() + dx, down, waypoint.z() + dz);
                            if (safe(level, pos)) return Optional.of(pos);
                        }
                    }
                }
        return Optional.empty();
    }
    public static boolean teleport(ServerPlayer player, Waypoint waypoint, BlockPos safe) {
        ResourceLocation dimensionId = ResourceLocation.m_135820_(waypoint.dimension());
        if (dimensionId == null) return false;
        ServerLevel level = player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimensionId));
        if (level == null) return false;
        // Adding 0.5 to x and z centres the player on the block; y is used as the block's own
        // height.
        player.m_8999_(level, safe.m_123341_() + 0.5D, safe.m_123342_(), safe.m_123343_() + 0.5D,
                player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0.0F;
        return true;
    }
    /**
     * Passes only when all five checks hold: m_60783_ on the floor state facing UP, m_83281_ on
     * the m_60812_ shapes at feet and at feet.m_7494_(), and m_76178_ on the fluid states at those
     * same two positions.
     */
    private static boolean safe(ServerLevel level, BlockPos feet) {
        BlockPos floorPos = feet.m_7495_();
        BlockState floor = level.m_8055_(floorPos);
        BlockState body = level.m_8055_(feet);
        BlockState head = level.m_8055_(feet.m_7494_());
        return floor.m_60783_(level, floorPos, Direction.UP)
                && body.m_60812_(level, feet).m_83281_()
                && head.m_60812_(level, feet.m_7494_()).m_83281_()
                && level.m_6425_(feet).m_76178_() && level.m_6425_(feet.m_7494_()).m_76178_();
    }

    private SafeTeleport() {}
}
