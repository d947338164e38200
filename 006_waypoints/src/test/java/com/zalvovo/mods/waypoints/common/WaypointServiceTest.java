package com.zalvovo.mods.waypoints.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalvovo.mods.waypoints.client.ClientWaypointRuntime;
import com.zalvovo.mods.waypoints.client.WaypointClientState;
import com.zalvovo.mods.waypoints.network.WaypointNetwork;
import com.zalvovo.mods.waypoints.network.packet.ClientTeleportRequestC2S;
import com.zalvovo.mods.waypoints.network.packet.DeleteWaypointC2S;
import com.zalvovo.mods.waypoints.network.packet.UpdatePreferencesC2S;
import com.zalvovo.mods.waypoints.network.packet.UpsertWaypointC2S;
import com.zalvovo.mods.waypoints.network.packet.WaypointSyncS2C;

import host.Host;
import io.netty.buffer.Unpooled;
import net.blay09.mods.waystones.core.PlayerWaystoneManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** The server half: sync, teleport, server-side editing, deathpoints and the Waystones import. */
class WaypointServiceTest {
    private MinecraftServer server;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void newWorld() {
        server = Host.resetWorld();
        WaypointAuthority.clearForTests();
    }

    @AfterEach
    void singleplayerAgain() {
        Minecraft.m_91087_().setCurrentServer(null);
    }

    /** A client joined by address: its storage is its own, so the server keeps this player's waypoints itself. */
    private static ServerPlayer joinByAddress(String name) {
        Minecraft.m_91087_().setCurrentServer(new ServerData("Test server", "play.example.net", false));
        ServerPlayer player = Host.join(name, 0);
        Host.tick(2);
        return player;
    }

    private static void send(Object message) {
        assertTrue(WaypointNetwork.sendToServerIfPresent(Minecraft.m_91087_().m_91403_().m_104910_(), message));
        Host.flush();
    }

    private static String lastMessage() {
        List<String> shown = Minecraft.m_91087_().shownMessages;
        return shown.get(shown.size() - 1);
    }

    private static Waypoint point(String name, String dimension, int x, int y, int z) {
        return new Waypoint(UUID.randomUUID(), name, "General", "", "minecraft:compass", dimension, x, y, z,
                0x39D7FF, WaypointShape.DIAMOND, true, false, true, false, 0L, "", "");
    }

    private List<Waypoint> stored(ServerPlayer player) {
        return WaypointSavedData.get(server).get(player.m_20148_());
    }

    @Test
    void loginRespawnAndRequestSyncTheTeleportPermission() {
        ServerPlayer host = Host.join("Host", 2);
        Host.flush();
        assertTrue(WaypointClientState.teleportAllowed());
        WaypointClientState.clear();
        Host.respawn(host);
        Host.flush();
        assertTrue(WaypointClientState.teleportAllowed());
        WaypointClientState.clear();
        WaypointClientState.requestOptionalCapabilities();
        Host.flush();
        assertTrue(WaypointClientState.teleportAllowed());

        Host.resetWorld();
        Host.join("Guest", 0);
        Host.tick(2);
        assertFalse(WaypointClientState.teleportAllowed());
    }

    @Test
    void teleportLandsOnASafeSpotOrSaysWhyNot() {
        ServerPlayer player = Host.join("Traveller", 2);
        Host.tick(2);
        player.f_19789_ = 5.0F;
        ServerLevel nether = server.m_129880_(Level.f_46429_);
        nether.m_46597_(new BlockPos(12, 39, 12), Blocks.f_50069_.m_49966_());
        WaypointClientState.teleport(point("Fortress", "minecraft:the_nether", 10, 40, 10));
        Host.flush();
        assertEquals(nether, player.m_9236_());
        assertEquals(new BlockPos(12, 40, 12), player.m_20183_());
        assertEquals(0.0F, player.f_19789_);

        WaypointClientState.teleport(point("Void", "minecraft:overworld", 500, 80, 500));
        Host.flush();
        assertEquals("actionbar: No safe place to land was found at that waypoint.", lastMessage());
        assertEquals(nether, player.m_9236_());
    }

    @Test
    void teleportIsDeniedWithoutPermission() {
        ServerPlayer player = Host.join("Guest", 0);
        Host.tick(2);
        server.m_129783_().m_46597_(new BlockPos(100, 70, 100), Blocks.f_50069_.m_49966_());
        send(new ClientTeleportRequestC2S(point("Tower", "minecraft:overworld", 100, 71, 100)));
        assertEquals("actionbar: You are not allowed to teleport.", lastMessage());
        assertEquals(64.0, player.m_20186_());
    }

    @Test
    void serverKeepsAddEditDeleteAndPreferencesAcrossARestart() {
        ServerPlayer player = joinByAddress("Remote");
        Waypoint base = point("Base", "minecraft:overworld", 10, 64, 10);
        send(new UpsertWaypointC2S(base));
        assertEquals("actionbar: Waypoint saved.", lastMessage());
        long createdAt = stored(player).get(0).createdAt();
        assertTrue(createdAt > 0);

        send(new UpsertWaypointC2S(new Waypoint(base.id(), "Home", "General", "", "minecraft:compass",
                "minecraft:overworld", 10, 64, 10, 0, WaypointShape.SKULL, true, true, true, true, 0L, "", "")));
        Waypoint edited = stored(player).get(0);
        assertEquals(List.of("Home", createdAt, false), List.of(edited.name(), edited.createdAt(), edited.deathpoint()));

        Waypoint mine = point("Mine", "minecraft:overworld", -40, 12, 80);
        send(new UpsertWaypointC2S(mine));
        send(new DeleteWaypointC2S(base.id()));
        assertEquals("actionbar: Waypoint deleted.", lastMessage());
        send(new UpdatePreferencesC2S(new WaypointPreferences(false, true)));
        assertEquals("actionbar: Waypoint settings saved.", lastMessage());

        Host.stopServer();
        WaypointSavedData data = WaypointSavedData.get(Host.startServer());
        assertEquals(List.of(mine.id()), data.get(player.m_20148_()).stream().map(Waypoint::id).toList());
        assertEquals(new WaypointPreferences(false, true), data.preferences(player.m_20148_()));
    }

    @Test
    void deathsAreRecordedNewestTenKeptAndClearedOnReturn() {
        ServerPlayer player = joinByAddress("Remote");
        player.m_6034_(50.5, 64, 50.5);
        player.die();
        Host.flush();
        assertEquals("actionbar: Deathpoint saved.", lastMessage());
        Waypoint death = stored(player).get(0);
        assertTrue(death.deathpoint() && death.name().startsWith("Death "));
        assertEquals(List.of(50, 64, 50), List.of(death.x(), death.y(), death.z()));

        player = Host.respawn(player);
        Host.tick(240);
        assertEquals(1, stored(player).size());
        player.m_6034_(51, 64, 51);
        Host.tick(20);
        assertEquals(List.of(), stored(player));
        assertEquals("actionbar: Deathpoint removed.", lastMessage());

        WaypointSavedData data = WaypointSavedData.get(server);
        for (int i = 1; i <= 10; i++) {
            data.upsert(player.m_20148_(), point("Old death", "minecraft:overworld", i, 64, 0)
                    .withServerMetadata(true, i, "", ""));
        }
        player.die();
        assertEquals(10, stored(player).size());
        assertTrue(stored(player).stream().noneMatch(point -> point.createdAt() == 1));
    }

    @Test
    void knownWaystonesBecomeWaypointsOnceNamingTheOneAdded() {
        ServerPlayer player = Host.join("Explorer", 0);
        Host.tick(2);
        assertTrue(ClientWaypointRuntime.active());
        UUID village = UUID.randomUUID();
        PlayerWaystoneManager.activateWaystone(player, village, "Village", Level.f_46428_, new BlockPos(30, 70, 30));
        Host.flush();
        assertEquals("actionbar: Added Waystone Village as a waypoint.", lastMessage());

        PlayerWaystoneManager.activateWaystone(player, UUID.randomUUID(), "Harbor", Level.f_46428_, new BlockPos(-90, 63, 12));
        Host.flush();
        assertEquals("actionbar: Added Waystone Harbor as a waypoint.", lastMessage());
        PlayerWaystoneManager.activateWaystone(player, village, "Old Village", Level.f_46428_, new BlockPos(30, 70, 30));
        Host.flush();
        assertEquals(List.of("Village", "Harbor"), WaypointClientState.all().stream()
                .filter(Waypoint::importedFromWaystones).map(Waypoint::name).toList());
    }

    @Test
    void editsAreValidatedAndLimitedTo512() {
        ServerPlayer player = joinByAddress("Remote");
        for (Waypoint bad : List.of(point("Far", "minecraft:overworld", 30_000_001, 64, 0),
                point("Deep", "minecraft:overworld", 0, 3000, 0),
                point("Nowhere", "minecraft:nowhere", 0, 64, 0),
                new Waypoint(UUID.randomUUID(), "Odd", "", "", "minecraft:no_such_item", "minecraft:overworld", 0, 64, 0,
                        0, WaypointShape.DIAMOND, true, false, true, false, 0L, "", ""))) {
            send(new UpsertWaypointC2S(bad));
            assertEquals("actionbar: That waypoint is not valid.", lastMessage());
        }
        send(new UpsertWaypointC2S(point("  \u0007 ", "minecraft:overworld", 0, 64, 0)));
        assertEquals(List.of("Waypoint"), stored(player).stream().map(Waypoint::name).toList());

        WaypointSavedData data = WaypointSavedData.get(server);
        while (stored(player).size() < WaypointSavedData.MAX_WAYPOINTS) {
            data.upsert(player.m_20148_(), point("Filler", "minecraft:overworld", 0, 64, 0));
        }
        send(new UpsertWaypointC2S(point("One too many", "minecraft:overworld", 0, 64, 0)));
        assertEquals("actionbar: Waypoint limit reached.", lastMessage());
        assertEquals(WaypointSavedData.MAX_WAYPOINTS, stored(player).size());
    }

    @Test
    void syncRefusesMoreThanTheLimitOnDecode() {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        Waypoint point = point("Base", "minecraft:overworld", 1, 2, 3);
        new WaypointSyncS2C(Collections.nCopies(WaypointSavedData.MAX_WAYPOINTS + 1, point), true,
                WaypointPreferences.DEFAULT, false).encode(buffer);
        assertThrows(IllegalArgumentException.class, () -> WaypointSyncS2C.decode(buffer));

        FriendlyByteBuf full = new FriendlyByteBuf(Unpooled.buffer());
        new WaypointSyncS2C(List.of(point), true, new WaypointPreferences(true, false), true).encode(full);
        assertEquals(new WaypointSyncS2C(List.of(point), true, new WaypointPreferences(true, false), true),
                WaypointSyncS2C.decode(full));
    }
}
