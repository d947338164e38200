package com.zalvovo.mods.waypoints.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

/** The safe-spot search the teleport rests on. */
class SafeTeleportTest {
    private static ServerPlayer player;
    private static ServerLevel level;

    @BeforeAll
    static void world() {
        Host.boot();
        level = Host.resetWorld().m_129783_();
        player = Host.join("Surveyor", 2);
    }

    private static Optional<BlockPos> find(int x, int y, int z) {
        return SafeTeleport.find(player, new Waypoint(UUID.randomUUID(), "Spot", "General", "", "minecraft:compass",
                "minecraft:overworld", x, y, z, 0, WaypointShape.DIAMOND, true, false, true, false, 0L, "", ""));
    }

    private static void stone(int x, int y, int z) {
        level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
    }

    @Test
    void findsTheNearestSpotWithAFloorAndRoomForThePlayer() {
        stone(0, 70, 0);
        // Below the floor: the search goes up to stand on it; above it, down.
        assertEquals(Optional.of(new BlockPos(0, 71, 0)), find(0, 62, 0));
        assertEquals(Optional.of(new BlockPos(0, 71, 0)), find(0, 80, 0));
        // The head block filled: not there, but on top of it.
        stone(0, 72, 0);
        assertEquals(Optional.of(new BlockPos(0, 73, 0)), find(0, 71, 0));

        // No floor in the column: the ring around it.
        stone(203, 70, 198);
        assertEquals(Optional.of(new BlockPos(203, 71, 198)), find(200, 71, 200));
        assertEquals(Optional.empty(), find(200, 71, 210));
        // Far outside the ±12 band.
        assertEquals(Optional.empty(), find(203, 90, 198));

        // A y above the world is pulled into it first.
        stone(300, 310, 300);
        assertEquals(Optional.of(new BlockPos(300, 311, 300)), find(300, 1000, 300));
    }
}
