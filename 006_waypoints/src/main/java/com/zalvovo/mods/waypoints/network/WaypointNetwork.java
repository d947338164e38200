/*
 * Builds the mod's single Forge SimpleChannel and wraps sending so that a message goes out only
 * when the other side has the channel. register assigns discriminators 0 to 7 in call order: six
 * client-to-server messages and two server-to-client. Every send helper returns false instead of
 * sending when the peer lacks the channel, so callers can tell whether a message went out.
 */
package com.zalvovo.mods.waypoints.network;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointPreferences;
import com.zalvovo.mods.waypoints.network.packet.ClientTeleportRequestC2S;
import com.zalvovo.mods.waypoints.network.packet.DeleteWaypointC2S;
import com.zalvovo.mods.waypoints.network.packet.RequestSyncC2S;
import com.zalvovo.mods.waypoints.network.packet.TeleportRequestC2S;
import com.zalvovo.mods.waypoints.network.packet.UpdatePreferencesC2S;
import com.zalvovo.mods.waypoints.network.packet.UpsertWaypointC2S;
import com.zalvovo.mods.waypoints.network.packet.WaypointStatusS2C;
import com.zalvovo.mods.waypoints.network.packet.WaypointSyncS2C;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class WaypointNetwork {
    /**
     * Both sides accept a peer that either lacks the channel or reports the same version, so an
     * unmodded peer can still connect.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(
            new ResourceLocation("tobis_waypoints", "main"))
            .networkProtocolVersion(() -> WaypointProtocol.VERSION)
            .clientAcceptedVersions(WaypointProtocol.OPTIONAL)
            .serverAcceptedVersions(WaypointProtocol.OPTIONAL)
            .simpleChannel();

    private WaypointNetwork() {}

    public static void register() {
        // Ids follow registration order, with the last call using id without incrementing it, so
        // ClientTeleportRequestC2S gets 7; a new message belongs at the end, because inserting one
        // earlier shifts later ids and breaks pairing with builds that use the old order.
        int id = 0;
        CHANNEL.registerMessage(id++, RequestSyncC2S.class,
                RequestSyncC2S::encode, RequestSyncC2S::decode, RequestSyncC2S::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UpsertWaypointC2S.class,
                UpsertWaypointC2S::encode, UpsertWaypointC2S::decode,
                UpsertWaypointC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DeleteWaypointC2S.class,
                DeleteWaypointC2S::encode, DeleteWaypointC2S::decode,
                DeleteWaypointC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, TeleportRequestC2S.class,
                TeleportRequestC2S::encode, TeleportRequestC2S::decode,
                TeleportRequestC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, UpdatePreferencesC2S.class,
                UpdatePreferencesC2S::encode, UpdatePreferencesC2S::decode,
                UpdatePreferencesC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, WaypointSyncS2C.class,
                WaypointSyncS2C::encode, WaypointSyncS2C::decode, WaypointSyncS2C::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, WaypointStatusS2C.class,
                WaypointStatusS2C::encode, WaypointStatusS2C::decode,
                WaypointStatusS2C::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id, ClientTeleportRequestC2S.class,
                ClientTeleportRequestC2S::encode, ClientTeleportRequestC2S::decode,
                ClientTeleportRequestC2S::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Returns true only when the message was sent; a null connection or a server without the
     * channel gives false.
     */
    public static boolean sendToServerIfPresent(Connection connection, Object message) {
        if (connection != null && CHANNEL.isRemotePresent(connection)) {
            CHANNEL.sendToServer(message);
            return true;
        }
        return false;
    }

    public static boolean sendTo(ServerPlayer player, Object message) {
        // Checks channel presence on player.f_8906_.f_9742_, then sends to that one player through
        // PacketDistributor.PLAYER; a null player gives false.
        if (player != null && CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
            return true;
        }
        return false;
    }

    public static boolean isRemotePresent(Connection connection) {
        return connection != null && CHANNEL.isRemotePresent(connection);
    }

    public static void sendSync(
            ServerPlayer player,
            List<Waypoint> waypoints,
            boolean teleportAllowed,
            WaypointPreferences preferences,
            boolean waystonesAvailable
    ) {
        // The result of sendTo is dropped, so a client without the channel simply receives no
        // sync.
        sendTo(player, new WaypointSyncS2C(
                waypoints,
                teleportAllowed,
                preferences,
                waystonesAvailable));
    }
}
