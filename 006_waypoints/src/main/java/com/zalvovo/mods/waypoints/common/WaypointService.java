/*
 * Server-side handling of waypoints. Forge event handlers record a deathpoint when a player dies,
 * clear deathpoints automatically in the player tick, and reset cleanup timing on login and
 * respawn. Public static methods handle edits, deletions, preference changes, waystone imports and
 * teleports. Changes go through WaypointSavedData, report a translation key to the client through
 * status and usually push the full list with sync. Paths that change data return early while
 * WaypointAuthority reports the player as client-controlled. DEATH_CLEANUP keeps per-player grace
 * deadlines and armed deathpoint ids in memory only.
 */
package com.zalvovo.mods.waypoints.common;

import com.zalvovo.mods.waypoints.TOBIsWaypoints;
import com.zalvovo.mods.waypoints.network.WaypointNetwork;
import com.zalvovo.mods.waypoints.network.packet.WaypointStatusS2C;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tobis_waypoints")
public final class WaypointService {
    /**
     * Uses a 12-hour clock; Locale.US fixes the AM/PM text regardless of the server's locale.
     */
    private static final DateTimeFormatter DEATH_TIME = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
    /**
     * Entries are written on login, respawn, death and preference changes, created lazily in
     * playerTick, and removed on logout.
     */
    private static final Map<UUID, DeathCleanupState> DEATH_CLEANUP = new HashMap<>();

    private WaypointService() {
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Login starts a fresh grace period before automatic deathpoint removal can happen,
            // then sends the stored waypoints.
            resetCleanupState(player);
            sync(player);
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            resetCleanupState(player);
            sync(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Cleanup state is discarded on logout; the next login recreates it.
            DEATH_CLEANUP.remove(player.m_20148_());
            WaypointAuthority.disableClientAuthority(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // While the client is in control, the server records no deathpoint.
        if (WaypointAuthority.isClientControlled(player.m_20148_())) return;

        // The last two empty strings leave the external source and id blank. createdAt is the
        // wall-clock time that trimOldDeathpoints later uses to order deathpoints.
        Waypoint point = new Waypoint(
                UUID.randomUUID(),
                deathpointName(LocalTime.now()),
                "Deaths",
                "Automatically recorded death location",
                "minecraft:skeleton_skull",
                player.m_9236_().m_46472_().m_135782_().toString(),
                player.m_146903_(),
                player.m_146904_(),
                player.m_146907_(),
                0xFF4D5A,
                WaypointShape.SKULL,
                true,
                true,
                true,
                true,
                System.currentTimeMillis(),
                "",
                ""
        );
        WaypointSavedData data = WaypointSavedData.get(player.f_8924_);
        // If the list is full, the death is not recorded and nothing is sent. Otherwise only the
        // newest 10 deathpoints are kept, and the grace period restarts so the new point is not
        // cleared right away.
        if (data.upsert(player.m_20148_(), point)) {
            data.trimOldDeathpoints(player.m_20148_(), 10);
            resetCleanupState(player);
            status(player, "message.tobis_waypoints.death", "");
            sync(player);
        }
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Cleanup runs only when f_19797_ is a multiple of 20, which limits the work done per
        // tick.
        if ((player.f_19797_ % 20) != 0) return;
        if (WaypointAuthority.isClientControlled(player.m_20148_())) return;

        WaypointSavedData data = WaypointSavedData.get(player.f_8924_);
        if (!data.preferences(player.m_20148_()).autoRemoveDeathpoints()) return;
        // Deathpoints are not cleared during a short grace period after login, respawn or death
        DeathCleanupState state = DEATH_CLEANUP.computeIfAbsent(
                player.m_20148_(),
                ignored -> new DeathCleanupState(player.f_8924_.m_129783_().m_46467_() + WaypointAutomation.GRACE_TICKS)
        );
        // A reset at tick T blocks all arming and removal until tick T plus GRACE_TICKS.
        if (player.f_8924_.m_129783_().m_46467_() < state.graceUntilTick) return;

        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        List<UUID> remove = new ArrayList<>();
        Set<UUID> currentDeathpoints = new HashSet<>();
        // Each deathpoint is either armed on this pass, or checked for removal with a flag saying
        // whether it was armed on an earlier pass.
        for (Waypoint waypoint : data.get(player.m_20148_())) {
            if (!waypoint.deathpoint()) continue;
            currentDeathpoints.add(waypoint.id());
            if (WaypointAutomation.shouldArmDeathpoint(
                    dimension,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    waypoint
            )) {
                state.armed.add(waypoint.id());
            } else if (WaypointAutomation.shouldRemoveDeathpoint(
                    dimension,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    waypoint,
                    state.armed.contains(waypoint.id())
            )) {
                remove.add(waypoint.id());
            }
        }
        // Drops armed ids whose deathpoints no longer exist, for example after a manual delete or
        // a trim.
        state.armed.retainAll(currentDeathpoints);
        if (remove.isEmpty()) return;
        // Removal uses the saved data directly, so no waystone suppression applies, and one status
        // message and one sync cover every removed point.
        remove.forEach(id -> {
            data.delete(player.m_20148_(), id);
            state.armed.remove(id);
        });
        status(player, "message.tobis_waypoints.death_cleared", "");
        sync(player);
    }

    /**
     * Sends the full list together with whether teleporting is allowed, the preferences, and
     * whether a mod with id "waystones" is loaded.
     */
    public static void sync(ServerPlayer player) {
        WaypointSavedData data = WaypointSavedData.get(player.f_8924_);
        List<Waypoint> waypoints = data.get(player.m_20148_());
        WaypointNetwork.sendSync(
                player,
                waypoints,
                SafeTeleport.allowed(player),
                data.preferences(player.m_20148_()),
                ModList.get().isLoaded("waystones")
        );
    }

    /**
     * Client data is sanitised first. For an existing id, the stored copy's deathpoint flag,
     * creation time and external fields replace whatever the client sent; a new id gets the
     * current time and no source. A validation failure and the size cap each send their own status
     * and skip the sync.
     */
    public static void upsert(ServerPlayer player, Waypoint raw) {
        if (WaypointAuthority.isClientControlled(player.m_20148_())) return;

        WaypointSavedData data = WaypointSavedData.get(player.f_8924_);
        Waypoint sanitized = raw.sanitized();
        Waypoint existing = data.find(player.m_20148_(), sanitized.id()).orElse(null);
        // Server-owned metadata is never taken from the client
        Waypoint waypoint = existing == null
                ? sanitized.withServerMetadata(false, System.currentTimeMillis(), "", "")
                : sanitized.withServerMetadata(
                        existing.deathpoint(),
                        existing.createdAt(),
                        existing.externalSource(),
                        existing.externalId()
                );
        if (!valid(player, waypoint)) {
            status(player, "message.tobis_waypoints.invalid", "");
            return;
        }
        if (!data.upsert(player.m_20148_(), waypoint)) {
            status(player, "message.tobis_waypoints.limit", "");
            return;
        }
        status(player, "message.tobis_waypoints.saved", "");
        sync(player);
    }

    /**
     * An unknown id sends nothing. A malformed externalId on an imported point is logged, and the
     * delete still completes.
     */
    public static void delete(ServerPlayer player, UUID waypointId) {
        if (WaypointAuthority.isClientControlled(player.m_20148_())) return;

        WaypointSavedData data = WaypointSavedData.get(player.f_8924_);
        data.deleteAndGet(player.m_20148_(), waypointId).ifPresent(removed -> {
            // A deleted Waystones import is suppressed so it is not imported again
            if (removed.importedFromWaystones()) {
                try {
                    data.suppressWaystone(player.m_20148_(), UUID.fromString(removed.externalId()));
                } catch (IllegalArgumentException ignored) {
                    TOBIsWaypoints.LOGGER.warn(
                            "Ignored malformed saved Waystones source id {}",
                            removed.externalId()
                    );
                }
            }
            status(player, "message.tobis_waypoints.deleted", "");
            sync(player);
        });
    }

    public static void updatePreferences(ServerPlayer player, WaypointPreferences preferences) {
        if (WaypointAuthority.isClientControlled(player.m_20148_())) return;

        WaypointSavedData.get(player.f_8924_).setPreferences(player.m_20148_(), preferences);
        // Saving preferences restarts the grace period, so switching auto-removal on does not
        // clear deathpoints at once.
        resetCleanupState(player);
        status(player, "message.tobis_waypoints.settings_saved", "");
        sync(player);
    }

    public static void importWaystone(
            ServerPlayer player,
            UUID sourceWaystone,
            String name,
            String dimension,
            int x,
            int y,
            int z
    ) {
        if (WaypointAuthority.isClientControlled(player.m_20148_())) return;

        WaypointSavedData data = WaypointSavedData.get(player.f_8924_);
        // Imports are skipped without any message when the player has turned them off.
        if (!data.preferences(player.m_20148_()).importWaystones()) return;
        // Deterministic id derived from the waystone
        UUID id = UUID.nameUUIDFromBytes(
                ("tobis-waypoints:waystones:" + sourceWaystone).getBytes(StandardCharsets.UTF_8)
        );
        // The same waystone always yields the same id. A stored waypoint with that id that is not
        // recognised as this import is therefore reported as ID_CONFLICT.
        Waypoint waypoint = new Waypoint(
                id,
                name,
                "Waystones",
                "Imported when this Waystone was activated",
                "minecraft:lodestone",
                dimension,
                x,
                y,
                z,
                0xC792EA,
                WaypointShape.DIAMOND,
                true,
                false,
                true,
                false,
                System.currentTimeMillis(),
                "waystones",
                sourceWaystone.toString()
        ).sanitized();
        if (!valid(player, waypoint)) {
            status(player, "message.tobis_waypoints.waystone_invalid", "");
            return;
        }
        // SUPPRESSED and ALREADY_IMPORTED send no message, so activating a known waystone again is
        // silent.
        WaypointSavedData.ImportResult result = data.importWaystone(player.m_20148_(), waypoint, sourceWaystone);
        if (result == WaypointSavedData.ImportResult.ADDED) {
            status(player, "message.tobis_waypoints.waystone_added", waypoint.name());
            sync(player);
        } else if (result == WaypointSavedData.ImportResult.FULL) {
            status(player, "message.tobis_waypoints.waystone_limit", waypoint.name());
        } else if (result == WaypointSavedData.ImportResult.ID_CONFLICT) {
            status(player, "message.tobis_waypoints.waystone_conflict", waypoint.name());
        }
    }

    public static void teleport(ServerPlayer player, Waypoint raw) {
        // Permission is checked before the waypoint is examined.
        if (!SafeTeleport.allowed(player)) {
            status(player, "message.tobis_waypoints.teleport_denied", "");
            return;
        }
        Waypoint waypoint = raw == null ? null : raw.sanitized();
        if (waypoint == null || !valid(player, waypoint)) {
            status(player, "message.tobis_waypoints.invalid", "");
            return;
        }
        // A found position is kept only if SafeTeleport.teleport returns true, so a failed move
        // reports unsafe, the same as when no position is found.
        SafeTeleport.find(player, waypoint)
                .filter(position -> SafeTeleport.teleport(player, waypoint, position))
                .ifPresentOrElse(position -> status(
                        player,
                        "message.tobis_waypoints.teleport_success",
                        waypoint.name()
                ), () -> status(player, "message.tobis_waypoints.teleport_unsafe", ""));
    }

    /**
     * A missing id passes null on, and teleport then reports invalid.
     */
    public static void teleportLegacy(ServerPlayer player, UUID waypointId) {
        Waypoint waypoint = WaypointSavedData.get(player.f_8924_).get(player.m_20148_()).stream()
                .filter(point -> point.id().equals(waypointId))
                .findFirst()
                .orElse(null);
        teleport(player, waypoint);
    }

    /**
     * Rejects points that are structurally invalid, coordinates beyond 30,000,000 in x or z,
     * dimension or icon ids for which m_135820_ returns null, icons that are absent from the
     * registry, and dimensions with no level on this server.
     */
    private static boolean valid(ServerPlayer player, Waypoint waypoint) {
        if (!waypoint.structurallyValid()) return false;
        // The long cast keeps Math.abs correct for Integer.MIN_VALUE. As an int its absolute value
        // stays negative and would pass the check; as a long it is 2147483648 and is rejected.
        if (Math.abs((long) waypoint.x()) > 30_000_000L
                || Math.abs((long) waypoint.z()) > 30_000_000L) return false;
        ResourceLocation dimensionId = ResourceLocation.m_135820_(waypoint.dimension());
        ResourceLocation iconId = ResourceLocation.m_135820_(waypoint.icon());
        if (dimensionId == null || iconId == null || !BuiltInRegistries.f_257033_.m_7804_(iconId)) {
            return false;
        }

        ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
        return player.f_8924_.m_129880_(key) != null;
    }

    public static void status(ServerPlayer player, String key, String argument) {
        WaypointNetwork.sendTo(player, new WaypointStatusS2C(key, argument));
    }

    /**
     * For example, 14:05 gives "Death 2:05 PM".
     */
    static String deathpointName(LocalTime time) {
        return "Death " + time.format(DEATH_TIME);
    }

    /**
     * Replaces any existing state, dropping armed ids and setting a new grace deadline.
     */
    private static void resetCleanupState(ServerPlayer player) {
        DEATH_CLEANUP.put(
                player.m_20148_(),
                new DeathCleanupState(player.f_8924_.m_129783_().m_46467_() + WaypointAutomation.GRACE_TICKS)
        );
    }

    /**
     * Per-player cleanup progress: the tick before which nothing is removed, and the deathpoints
     * armed so far.
     */
    private static final class DeathCleanupState {
        private final long graceUntilTick;
        private final Set<UUID> armed = new HashSet<>();

        private DeathCleanupState(long graceUntilTick) {
            this.graceUntilTick = graceUntilTick;
        }
    }
}
