/*
 * Persists one player's waypoint snapshot for each storage context as a GZIP-compressed NBT file
 * with a backup copy, and reads it back under size limits and ownership checks. save writes to a
 * temporary file beside the primary and proves that it decodes. It then refreshes the backup from
 * the old primary, but only if that primary still decodes, and moves the temporary file into
 * place. load tries the primary, then the backup, then returns an empty snapshot, turning each
 * failure into a warning. Both paths share read and decode, so any file that save accepts passes
 * the checks that load applies.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.WaypointConfig;
import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointPreferences;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SyncFailedException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;

/** Atomic, bounded GZIP NBT repository for client-owned waypoint data. */
public final class ClientWaypointRepository {
    /**
     * Written into every file; decode accepts only versions from MINIMUM_SUPPORTED_SCHEMA up to
     * this value, and reads the settings tag only from version 2.
     */
    public static final int SCHEMA_VERSION = 2;
    private static final int MINIMUM_SUPPORTED_SCHEMA = 1;
    /**
     * Compared with the on-disk size before any decompression, so a larger file is never opened.
     */
    private static final long MAX_COMPRESSED_BYTES = 8L * 1024L * 1024L;
    /**
     * Quota given to NbtAccounter, bounding the decoded data even when the compressed file is
     * small.
     */
    private static final long MAX_UNCOMPRESSED_BYTES = 16L * 1024L * 1024L;

    public enum LoadSource {
        EMPTY,
        PRIMARY,
        BACKUP
    }

    public record LoadResult(ClientWaypointSnapshot snapshot, LoadSource source, List<String> warnings) {
        /**
         * Replaces nulls with empty values and copies the warnings, so the caller's list may
         * change afterwards without affecting the result.
         */
        public LoadResult {
            snapshot = snapshot == null ? ClientWaypointSnapshot.empty() : snapshot;
            source = source == null ? LoadSource.EMPTY : source;
            warnings = warnings == null ? List.of() : List.copyOf(warnings);
        }
    }

    /**
     * Never throws for bad data. A corrupt primary and a good backup give BACKUP with two
     * warnings; a missing primary and a good backup give one warning; no files at all give EMPTY
     * with none.
     */
    public LoadResult load(WaypointStorageContext context, UUID playerId) {
        Path primary = context.dataFile(playerId);
        Path backup = context.backupFile(playerId);
        List<String> warnings = new ArrayList<>();
        if (Files.exists(primary)) {
            try {
                return new LoadResult(read(primary, context, playerId), LoadSource.PRIMARY, warnings);
            } catch (IOException | RuntimeException exception) {
                warnings.add("Primary waypoint data could not be loaded: " + exception.getMessage());
            }
        }
        if (Files.exists(backup)) {
            try {
                ClientWaypointSnapshot recovered = read(backup, context, playerId);
                warnings.add("Recovered waypoint data from backup.");
                return new LoadResult(recovered, LoadSource.BACKUP, warnings);
            } catch (IOException | RuntimeException exception) {
                warnings.add("Backup waypoint data could not be loaded: " + exception.getMessage());
            }
        }
        return new LoadResult(ClientWaypointSnapshot.empty(), LoadSource.EMPTY, warnings);
    }

    /**
     * Any failure before the move leaves the primary untouched, and any IOException reaches the
     * caller.
     */
    public void save(WaypointStorageContext context, UUID playerId, ClientWaypointSnapshot snapshot) throws IOException {
        Path primary = context.dataFile(playerId);
        Path backup = context.backupFile(playerId);
        Files.createDirectories(primary.getParent());
        // Created in the primary's own directory so the final move stays within one directory,
        // where an atomic move can be attempted.
        Path temporary = Files.createTempFile(primary.getParent(), primary.getFileName().toString(), ".tmp");
        // Set only after the move; until then the finally block deletes the temporary file.
        boolean installed = false;
        try {
            writeAndSync(temporary, encode(context, playerId, snapshot));
            // The result is discarded: this round trip throws if the new bytes fail any check that
            // load applies, before any existing file is touched.
            read(temporary, context, playerId);
            // A primary that no longer decodes is not copied, so it never overwrites a good
            // backup.
            if (Files.exists(primary) && isReadable(primary, context, playerId)) {
                Files.copy(primary, backup, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
            moveIntoPlace(temporary, primary);
            installed = true;
            // On the first save no backup exists yet, so the newly installed primary is copied to
            // create one.
            if (!Files.exists(backup)) {
                Files.copy(primary, backup, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        } finally {
            if (!installed) {
                Files.deleteIfExists(temporary);
            }
        }
    }

    private static boolean isReadable(Path path, WaypointStorageContext context, UUID playerId) {
        try {
            read(path, context, playerId);
            return true;
        } catch (IOException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Rejects an empty or oversized file before opening it, then decodes the NBT root through GZIP
     * under the uncompressed quota. The streams close in reverse order even when decoding throws.
     */
    private static ClientWaypointSnapshot read(Path path, WaypointStorageContext context, UUID playerId) throws IOException {
        long size = Files.size(path);
        if (size <= 0L || size > MAX_COMPRESSED_BYTES) {
            throw new IOException("Waypoint file size is invalid");
        }
        try (FileInputStream file = new FileInputStream(path.toFile());
             BufferedInputStream buffered = new BufferedInputStream(file);
             GZIPInputStream gzip = new GZIPInputStream(buffered);
             DataInputStream input = new DataInputStream(gzip)) {
            CompoundTag root = NbtIo.m_128934_(input, new NbtAccounter(MAX_UNCOMPRESSED_BYTES));
            return decode(root, context, playerId);
        }
    }

    /**
     * The stream truncates any existing content; a failed fsync is ignored, but other write errors
     * propagate to save.
     */
    private static void writeAndSync(Path path, CompoundTag root) throws IOException {
        try (FileOutputStream output = new FileOutputStream(path.toFile())) {
            NbtIo.m_128947_(root, output);
            try {
                output.getFD().sync();
            } catch (SyncFailedException ignored) {
                // Syncing to disk is best-effort.
            }
        }
    }

    /**
     * Falls back to a plain replacing move only when the file system rejects atomic moves.
     */
    private static void moveIntoPlace(Path temporary, Path primary) throws IOException {
        try {
            Files.move(temporary, primary, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException unsupported) {
            Files.move(temporary, primary, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Writes the header keys that decode checks (schema, context kind and identity, player) before
     * the payload; a null snapshot is stored as an empty one.
     */
    private static CompoundTag encode(WaypointStorageContext context, UUID playerId, ClientWaypointSnapshot rawSnapshot) {
        ClientWaypointSnapshot snapshot = rawSnapshot == null ? ClientWaypointSnapshot.empty() : rawSnapshot;
        CompoundTag root = new CompoundTag();
        root.m_128405_("schemaVersion", SCHEMA_VERSION);
        root.m_128359_("contextKind", context.kind().name());
        root.m_128359_("contextIdentity", context.identity());
        root.m_128362_("player", playerId);
        ListTag waypoints = new ListTag();
        snapshot.waypoints().forEach(waypoint -> waypoints.add(waypoint.save()));
        root.m_128365_("waypoints", waypoints);
        root.m_128365_("preferences", snapshot.preferences().save());
        if (snapshot.trackedWaypointId() != null) {
            root.m_128362_("trackedWaypoint", snapshot.trackedWaypointId());
        }
        ClientWaypointSettings settings = snapshot.settings();
        CompoundTag settingsTag = new CompoundTag();
        settingsTag.m_128359_("labelMode", settings.labelMode().name());
        settingsTag.m_128379_("showCompass", settings.showCompass());
        settingsTag.m_128379_("showWorldMarkers", settings.showWorldMarkers());
        settingsTag.m_128379_("showOffscreenArrows", settings.showOffscreenArrows());
        settingsTag.m_128379_("proximityAlerts", settings.proximityAlerts());
        settingsTag.m_128405_("proximityDistance", settings.proximityDistance());
        settingsTag.m_128405_("renderDistance", settings.renderDistance());
        settingsTag.m_128405_("labelCutoffDistance", settings.labelCutoffDistance());
        settingsTag.m_128379_("showListCoordinates", settings.showListCoordinates());
        settingsTag.m_128379_("privacy", settings.privacy());
        settingsTag.m_128379_("listVisible", settings.listVisible());
        root.m_128365_("settings", settingsTag);
        ListTag suppressed = new ListTag();
        // Sorted by string form so the same set always writes the same list order.
        snapshot.suppressedWaystones().stream()
            .map(UUID::toString)
            .sorted()
            .map(StringTag::m_129297_)
            .forEach(suppressed::add);
        root.m_128365_("suppressedWaystones", suppressed);
        CompoundTag migration = new CompoundTag();
        migration.m_128379_("legacySavedDataImported", snapshot.migration().legacySavedDataImported());
        // Non-blank only when legacy data was imported, since MigrationState clears the
        // fingerprint otherwise.
        if (!snapshot.migration().sourceFingerprint().isBlank()) {
            migration.m_128359_("sourceFingerprint", snapshot.migration().sourceFingerprint());
        }
        root.m_128365_("migration", migration);
        return root;
    }

    /**
     * The header must match exactly, or an IOException sends load on to the backup; payload
     * entries are filtered one by one instead of failing the whole load.
     */
    private static ClientWaypointSnapshot decode(CompoundTag root, WaypointStorageContext context, UUID playerId) throws IOException {
        int version = root.m_128451_("schemaVersion");
        if (version < MINIMUM_SUPPORTED_SCHEMA || version > SCHEMA_VERSION) {
            throw new IOException("Unsupported waypoint schema version " + version);
        }
        if (!context.kind().name().equals(root.m_128461_("contextKind")) || !context.identity().equals(root.m_128461_("contextIdentity"))) {
            throw new IOException("Waypoint data belongs to a different connection context");
        }
        // An absent player key fails here too, not only a different UUID.
        if (!root.m_128403_("player") || !playerId.equals(root.m_128342_("player"))) {
            throw new IOException("Waypoint data belongs to a different player");
        }
        List<Waypoint> waypoints = new ArrayList<>();
        Set<UUID> seen = new HashSet<>();
        // 10 = compound tag type
        ListTag waypointTags = root.m_128437_("waypoints", 10);
        for (int i = 0; i < waypointTags.size(); i++) {
            Waypoint waypoint = Waypoint.load(waypointTags.m_128728_(i));
            // Keeps the first structurally valid waypoint for each id; later repeats are dropped
            // silently.
            if (waypoint.structurallyValid() && seen.add(waypoint.id())) {
                waypoints.add(waypoint);
            }
        }
        WaypointPreferences preferences = root.m_128425_("preferences", 10)
            ? WaypointPreferences.load(root.m_128469_("preferences"))
            : WaypointPreferences.DEFAULT;
        UUID tracked = root.m_128403_("trackedWaypoint") ? root.m_128342_("trackedWaypoint") : null;
        // Version 1 files, and any file lacking a compound settings tag, get
        // ClientWaypointSettings.DEFAULT.
        ClientWaypointSettings settings = version >= 2 && root.m_128425_("settings", 10)
            ? loadSettings(root.m_128469_("settings"))
            : ClientWaypointSettings.DEFAULT;
        Set<UUID> suppressed = new HashSet<>();
        // 8 = string tag type
        ListTag suppressedTags = root.m_128437_("suppressedWaystones", 8);
        for (int i = 0; i < suppressedTags.size(); i++) {
            try {
                // A malformed entry is skipped so the remaining ids survive.
                suppressed.add(UUID.fromString(suppressedTags.m_128778_(i)));
            } catch (IllegalArgumentException ignored) {}
        }
        // Read without a presence check; MigrationState strips the fingerprint, caps it at 128
        // characters and clears it when the flag is false.
        CompoundTag migrationTag = root.m_128469_("migration");
        ClientWaypointSnapshot.MigrationState migration = new ClientWaypointSnapshot.MigrationState(
            migrationTag.m_128471_("legacySavedDataImported"), migrationTag.m_128461_("sourceFingerprint"));
        return new ClientWaypointSnapshot(waypoints, preferences, tracked, suppressed, settings, migration);
    }

    /**
     * Each field falls back to its default when it is missing or has the wrong tag type, and the
     * label mode falls back when its name matches no constant. The constructor then clamps the
     * distances, so an out-of-range stored value is pulled to the nearest bound rather than
     * rejected.
     */
    private static ClientWaypointSettings loadSettings(CompoundTag tag) {
        ClientWaypointSettings defaults = ClientWaypointSettings.DEFAULT;
        WaypointConfig.LabelMode labelMode;
        try {
            labelMode = WaypointConfig.LabelMode.valueOf(tag.m_128461_("labelMode"));
        } catch (IllegalArgumentException exception) {
            labelMode = defaults.labelMode();
        }
        return new ClientWaypointSettings(
            labelMode,
            booleanOrDefault(tag, "showCompass", defaults.showCompass()),
            booleanOrDefault(tag, "showWorldMarkers", defaults.showWorldMarkers()),
            booleanOrDefault(tag, "showOffscreenArrows", defaults.showOffscreenArrows()),
            booleanOrDefault(tag, "proximityAlerts", defaults.proximityAlerts()),
            intOrDefault(tag, "proximityDistance", defaults.proximityDistance()),
            intOrDefault(tag, "renderDistance", defaults.renderDistance()),
            intOrDefault(tag, "labelCutoffDistance", defaults.labelCutoffDistance()),
            booleanOrDefault(tag, "showListCoordinates", defaults.showListCoordinates()),
            booleanOrDefault(tag, "privacy", defaults.privacy()),
            booleanOrDefault(tag, "listVisible", defaults.listVisible())
        );
    }

    private static boolean booleanOrDefault(CompoundTag tag, String key, boolean fallback) {
        // 1 = byte tag type
        return tag.m_128425_(key, 1) ? tag.m_128471_(key) : fallback;
    }

    /**
     * For example, a renderDistance stored under a non-int type yields the default 2048.
     */
    private static int intOrDefault(CompoundTag tag, String key, int fallback) {
        // 3 = int tag type
        return tag.m_128425_(key, 3) ? tag.m_128451_(key) : fallback;
    }
}
