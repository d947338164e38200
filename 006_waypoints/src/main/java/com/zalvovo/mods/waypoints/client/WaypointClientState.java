/*
 * Keeps the client's waypoint UI state and routes screen and key actions to the active client
 * storage, reporting each outcome as a short status message to the local player. Most mutating
 * calls first check that the storage runtime is active; reads fall back to defaults or empty
 * results when it is not. Three static fields hold state that lives only in memory: a single-slot
 * undo buffer, a teleport permission flag and the set of waypoints that have already raised a
 * proximity alert. clear() resets all three together.
 */
package com.zalvovo.mods.waypoints.client;

import com.zalvovo.mods.waypoints.client.storage.ClientWaypointOperations;
import com.zalvovo.mods.waypoints.client.storage.ClientWaypointSettings;
import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointPreferences;
import com.zalvovo.mods.waypoints.common.WaypointShape;
import com.zalvovo.mods.waypoints.integration.OptionalCompatLoader;
import com.zalvovo.mods.waypoints.network.WaypointNetwork;
import com.zalvovo.mods.waypoints.network.packet.ClientTeleportRequestC2S;
import com.zalvovo.mods.waypoints.network.packet.RequestSyncC2S;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * In-memory client UI state.
 */
public final class WaypointClientState {
    /**
     * Single-slot undo buffer: only the most recent successful delete is kept, and each new delete
     * overwrites it.
     */
    private static Waypoint lastDeleted;
    /**
     * Last permission value from the server; teleportAllowed() also rechecks the live connection
     * before trusting it.
     */
    private static boolean teleportAllowed;
    /**
     * Ids already announced by proximityTick, so each waypoint alerts once per approach instead of
     * on every check.
     */
    private static final Set<UUID> proximitySeen = new HashSet<>();

    private WaypointClientState() {
    }

    public static boolean listVisible() {
        return settings().listVisible();
    }

    public static void toggleList() {
        if (!requireActive()) {
            return;
        }
        ClientWaypointSettings current = settings();
        // Flips only listVisible and copies every other setting unchanged.
        setSettings(copySettings(current, current.privacy(), !current.listVisible()));
        // Reads the old value: if the list was visible, it is now hidden, so the "list_hidden"
        // message is chosen.
        status(current.listVisible() ? "message.tobis_waypoints.list_hidden" : "message.tobis_waypoints.list_shown", null);
    }

    public static void receive(List<Waypoint> waypoints, boolean canTeleport, WaypointPreferences preferences,
            boolean waystonesAvailable) {
        // Only the permission flag is derived here, from the server's flag, the presence of the
        // remote channel and m_91091_().
        teleportAllowed = canTeleport && remoteChannelPresent() && Minecraft.m_91087_().m_91091_();
    }

    public static List<Waypoint> all() {
        return ClientWaypointRuntime.active() ? operations().list() : List.of();
    }

    public static void upsert(Waypoint waypoint) {
        if (!requireActive()) {
            return;
        }
        if (waypoint == null || !valid(waypoint)) {
            status("message.tobis_waypoints.invalid", "");
            return;
        }
        // An id already in storage is edited in place; any other id is created, so one call serves
        // both new and edited waypoints.
        var result = operations().find(waypoint.id()).isPresent()
                ? operations().edit(waypoint) : operations().create(waypoint);
        statusFor(result, "message.tobis_waypoints.saved");
    }

    public static void delete(Waypoint waypoint) {
        if (!requireActive() || waypoint == null) {
            return;
        }
        var result = operations().delete(waypoint.id());
        // Undo and proximity state change only on a confirmed delete; every other result just
        // reports its status.
        if (result == ClientWaypointOperations.Result.DELETED) {
            lastDeleted = waypoint;
            // Dropping the id lets the waypoint raise an alert again if it is restored by undo.
            proximitySeen.remove(waypoint.id());
            status("message.tobis_waypoints.deleted", "");
        } else {
            statusFor(result, null);
        }
    }

    public static void undoDelete() {
        if (!requireActive() || lastDeleted == null) {
            return;
        }
        var result = operations().create(lastDeleted);
        // The buffer is cleared only after a successful re-create, so a failed undo (for example
        // FULL) can be retried.
        if (result == ClientWaypointOperations.Result.CREATED) {
            lastDeleted = null;
            status("message.tobis_waypoints.saved", "");
        } else {
            statusFor(result, null);
        }
    }

    public static void teleport(Waypoint waypoint) {
        if (!teleportAllowed() || waypoint == null) {
            status("message.tobis_waypoints.teleport_locked", "");
            return;
        }
        Connection connection = connection();
        // A missing connection or a failed send latches the permission off until the next
        // receive() sets it again.
        if (connection == null || !WaypointNetwork.sendToServerIfPresent(connection,
                new ClientTeleportRequestC2S(waypoint))) {
            teleportAllowed = false;
            status("message.tobis_waypoints.teleport_locked", "");
        }
    }

    public static Waypoint createHere(String name) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null || !ClientWaypointRuntime.active()) {
            return null;
        }
        // Returns null above when there is no player or no active storage; otherwise uses the
        // player's position, their dimension id and fixed defaults.
        return new Waypoint(UUID.randomUUID(), name, "General",
                "", "minecraft:compass", client.f_91074_.m_9236_().m_46472_().m_135782_().toString(),
                client.f_91074_.m_146903_(), client.f_91074_.m_146904_(), client.f_91074_.m_146907_(), 0x39D7FF,
                WaypointShape.DIAMOND, true, false, true, false, System.currentTimeMillis(), "", "");
    }

    public static WaypointPreferences preferences() {
        return ClientWaypointRuntime.active() ? operations().preferences() : WaypointPreferences.DEFAULT;
    }

    public static boolean waystonesAvailable() {
        return OptionalCompatLoader.isWaystonesClientEnabled();
    }

    public static void requestOptionalCapabilities() {
        Connection connection = connection();
        if (connection != null) {
            WaypointNetwork.sendToServerIfPresent(connection, new RequestSyncC2S());
        }
    }

    public static void setAutoRemoveDeathpoints(boolean enabled) {
        if (!requireActive()) {
            return;
        }
        WaypointPreferences current = preferences();
        operations().setPreferences(new WaypointPreferences(enabled, current.importWaystones()));
        status("message.tobis_waypoints.settings_saved", "");
    }

    public static void setImportWaystones(boolean enabled) {
        if (!requireActive()) {
            return;
        }
        WaypointPreferences current = preferences();
        operations().setPreferences(new WaypointPreferences(current.autoRemoveDeathpoints(), enabled));
        // Turning the import on also tells the compat loader that client storage is now active;
        // turning it off does not.
        if (enabled) {
            OptionalCompatLoader.clientStorageActivated();
        }
        status("message.tobis_waypoints.settings_saved", "");
    }

    public static void proximityTick() {
        Minecraft client = Minecraft.m_91087_();
        // The check runs only on ticks where f_19797_ is a multiple of 20, and only with alerts
        // enabled and both player and level present.
        if (!settings().proximityAlerts() || client.f_91074_ == null || client.f_91073_ == null
                || client.f_91074_.f_19797_ % 20 != 0) {
            return;
        }
        String dimension = client.f_91073_.m_46472_().m_135782_().toString();
        int radius = settings().proximityDistance();
        for (Waypoint waypoint : all()) {
            if (!waypoint.visible() || !waypoint.dimension().equals(dimension)) {
                continue;
            }
            double distance = distanceTo(waypoint);
            // Uses hysteresis: with a radius of 50, an alert fires at 48 blocks, stays suppressed
            // between 50 and 100, and is re-armed only beyond 100 (radius × 2).
            if (distance <= radius && proximitySeen.add(waypoint.id())) {
                client.f_91074_.m_5661_(Component.m_237110_("message.tobis_waypoints.near",
                        Component.m_237113_(waypoint.name()).m_130940_(ChatFormatting.AQUA), Math.round(distance))
                        .m_130940_(ChatFormatting.GOLD), true);
            } else if (distance > radius * 2.0d) {
                proximitySeen.remove(waypoint.id());
            }
        }
    }

    public static double distanceTo(Waypoint waypoint) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) {
            // With no player the distance is huge, so no proximity alert can fire.
            return Double.MAX_VALUE;
        }
        // x and z are offset by 0.5 to aim at the block centre, so a waypoint at x=10 seen from
        // x=10.5 gives dx=0; y is used as stored.
        double dx = waypoint.x() + 0.5d - client.f_91074_.m_20185_();
        double dy = waypoint.y() - client.f_91074_.m_20186_();
        double dz = waypoint.z() + 0.5d - client.f_91074_.m_20189_();
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    public static void status(String key, String argument) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null) {
            return;
        }
        // A null or blank argument selects the message without arguments, which is why callers
        // pass "" when they have nothing to add.
        Component message = argument == null || argument.isBlank()
                ? Component.m_237115_(key) : Component.m_237110_(key, argument);
        client.f_91074_.m_5661_(message.m_6881_().m_130940_(ChatFormatting.AQUA), true);
    }

    public static Waypoint focused() {
        if (!ClientWaypointRuntime.active()) {
            return null;
        }
        UUID id = operations().trackedWaypointId();
        // A tracked id whose waypoint no longer exists gives null instead of an error.
        return id == null ? null : operations().find(id).orElse(null);
    }

    public static void toggleFocus(Waypoint waypoint) {
        if (!requireActive() || waypoint == null) {
            return;
        }
        UUID current = operations().trackedWaypointId();
        // Focusing the waypoint that is already tracked clears tracking, so the same call both
        // sets and unsets focus.
        operations().track(waypoint.id().equals(current) ? null : waypoint.id());
    }

    public static boolean hasUndo() {
        return lastDeleted != null;
    }

    public static boolean teleportAllowed() {
        // The stored flag alone is not enough: a lost channel or a change in m_91091_() blocks
        // teleport without needing a new receive().
        return teleportAllowed && remoteChannelPresent() && Minecraft.m_91087_().m_91091_();
    }

    public static boolean privacy() {
        return settings().privacy();
    }

    public static void togglePrivacy() {
        if (!requireActive()) {
            return;
        }
        ClientWaypointSettings current = settings();
        // Unlike toggleList, this change shows no status message.
        setSettings(copySettings(current, !current.privacy(), current.listVisible()));
    }

    /**
     * Resets only in-memory state; stored settings and waypoints are left untouched.
     */
    public static void clear() {
        lastDeleted = null;
        teleportAllowed = false;
        proximitySeen.clear();
    }

    private static ClientWaypointSettings settings() {
        // Falls back to the defaults while storage is inactive, so getters such as listVisible()
        // and privacy() still return values.
        return ClientWaypointRuntime.active() ? operations().settings() : ClientWaypointSettings.DEFAULT;
    }

    private static void setSettings(ClientWaypointSettings settings) {
        ClientWaypointRuntime.updateSettings(settings);
    }

    private static ClientWaypointSettings copySettings(ClientWaypointSettings current, boolean privacy,
            boolean listVisible) {
        // Copies every field in constructor order and swaps in only privacy and listVisible; a new
        // settings field must be added here too, or it will be lost on toggle.
        return new ClientWaypointSettings(current.labelMode(), current.showCompass(), current.showWorldMarkers(),
                current.showOffscreenArrows(), current.proximityAlerts(), current.proximityDistance(),
                current.renderDistance(), current.labelCutoffDistance(), current.showListCoordinates(), privacy,
                listVisible);
    }

    private static boolean valid(Waypoint waypoint) {
        Waypoint sanitized = waypoint.sanitized();
        // Validation runs on the sanitized copy; a null parse result for the dimension or the icon
        // rejects the waypoint.
        ResourceLocation dimension = ResourceLocation.m_135820_(sanitized.dimension());
        ResourceLocation icon = ResourceLocation.m_135820_(sanitized.icon());
        return sanitized.structurallyValid() && dimension != null && icon != null
                && BuiltInRegistries.f_257033_.m_7804_(icon)
                && Math.abs((long) sanitized.x()) <= 30_000_000L && Math.abs((long) sanitized.z()) <= 30_000_000L;
    }

    private static void statusFor(ClientWaypointOperations.Result result,
            String successKey) {
        // A null successKey silences CREATED and UPDATED. Results with no case here, DELETED among
        // them, show nothing, because delete() reports its own success.
        switch (result) {
            case CREATED, UPDATED -> {
                if (successKey != null) {
                    status(successKey, "");
                }
            }
            case FULL -> status("message.tobis_waypoints.limit", "");
            case INVALID -> status("message.tobis_waypoints.invalid", "");
            case DUPLICATE -> status("message.tobis_waypoints.duplicate", "");
            case NOT_FOUND -> status("message.tobis_waypoints.not_found", "");
            default -> {
            }
        }
    }

    private static boolean requireActive() {
        if (ClientWaypointRuntime.active()) {
            return true;
        }
        // Tells the player why the action was ignored, so callers can simply return when this is
        // false.
        status("message.tobis_waypoints.storage_unavailable", "");
        return false;
    }

    private static ClientWaypointOperations operations() {
        return ClientWaypointRuntime.operations();
    }

    private static Connection connection() {
        Minecraft client = Minecraft.m_91087_();
        // Returns null when m_91403_() is null, and callers treat that as no server to send to.
        return client.m_91403_() == null ? null : client.m_91403_().m_104910_();
    }

    private static boolean remoteChannelPresent() {
        Connection connection = connection();
        return connection != null && WaypointNetwork.isRemotePresent(connection);
    }
}
