/*
 * Builds and validates the directory where a player's client-side waypoint files live.
 * singleplayer uses a fixed subfolder of the world directory. multiplayer normalizes the
 * connection address, hashes it with SHA-256 and uses the 64-character lowercase hex both in the
 * identity and as the folder name, so raw addresses never appear in paths. dataFile and backupFile
 * name per-player files inside that directory.
 */
package com.zalvovo.mods.waypoints.client.storage;

import java.net.IDN;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/// Identifies where client-private waypoints may be read from and written to.
///
/// Multiplayer data is partitioned by a hash of one canonical server address. Normalization
/// lowercases the host, removes trailing dots, converts domain names to ASCII, keeps IPv6 segments
/// and drops the default port. It does not guess that two addresses belong to the same server.
public record WaypointStorageContext(Kind kind, String identity, Path directory) {

    public enum Kind { SINGLEPLAYER, MULTIPLAYER }

    /**
     * The directory is made absolute and normalized here, so contexts built from relative and
     * absolute forms of one path compare equal as records.
     */
    public WaypointStorageContext {
        Objects.requireNonNull(kind, "kind");
        identity = requireText(identity, "identity");
        directory = Objects.requireNonNull(directory, "directory").toAbsolutePath().normalize();
    }

    public static WaypointStorageContext singleplayer(Path worldDirectory) {
        Path world = Objects.requireNonNull(worldDirectory, "worldDirectory").toAbsolutePath().normalize();
        return new WaypointStorageContext(Kind.SINGLEPLAYER, "singleplayer",
                world.resolve("tobis_waypoints"));
    }

    public static WaypointStorageContext multiplayer(Path gameDirectory, String connectionAddress) {
        Path game = Objects.requireNonNull(gameDirectory, "gameDirectory").toAbsolutePath().normalize();
        String normalizedAddress = normalizeServerAddress(connectionAddress);
        String hash = sha256(normalizedAddress);
        return new WaypointStorageContext(Kind.MULTIPLAYER, "multiplayer:" + hash,
                game.resolve("tobis-waypoints-data").resolve("servers").resolve(hash));
    }

    public Path dataFile(UUID playerId) {
        // The file name embeds the player UUID's string form; the backup name is the same with
        // .bak appended.
        return directory.resolve("waypoints-" + Objects.requireNonNull(playerId, "playerId") + ".dat");
    }

    public Path backupFile(UUID playerId) {
        return directory.resolve("waypoints-" + Objects.requireNonNull(playerId, "playerId") + ".dat.bak");
    }

    /**
     * Example: "  Host.Test.:25565 " becomes "host.test", "Host.Test:8080" becomes
     * "host.test:8080", and "[::1]:25566" stays "[::1]:25566". The 255-character limit is applied
     * after stripping.
     */
    public static String normalizeServerAddress(String connectionAddress) {
        String value = requireText(connectionAddress, "connectionAddress").strip();
        if (value.length() > 255 || value.chars().anyMatch(Character::isISOControl))
            throw new IllegalArgumentException("Invalid server address");
        String host;
        Integer port = null;
        if (value.startsWith("[")) {
            int close = value.indexOf(']');
            // close <= 1 covers both a missing ']' (index -1) and an empty "[]" (index 1).
            if (close <= 1) throw new IllegalArgumentException("Invalid bracketed server address");
            // Bracketed hosts are only lowercased; the trailing-dot removal and IDN conversion in
            // normalizeHost are not applied to them.
            host = "[" + value.substring(1, close).toLowerCase(Locale.ROOT) + "]";
            String suffix = value.substring(close + 1);
            if (!suffix.isEmpty()) {
                if (!suffix.startsWith(":")) throw new IllegalArgumentException("Invalid server address suffix");
                port = parsePort(suffix.substring(1));
            }
        } else {
            int firstColon = value.indexOf(':');
            int lastColon = value.lastIndexOf(':');
            // Exactly one colon is read as host:port. With no colon, or with several (a bare IPv6
            // address such as ::1), the whole value is the host and no port is parsed.
            if (firstColon >= 0 && firstColon == lastColon) {
                host = value.substring(0, firstColon);
                port = parsePort(value.substring(firstColon + 1));
            } else {
                host = value;
            }
            host = normalizeHost(host);
        }
        if (host.isBlank()) throw new IllegalArgumentException("Server host cannot be empty");
        // The default port 25565 is dropped, so "host" and "host:25565" hash to the same
        // directory; any other port is kept.
        return port == null || port == 25565 ? host : host + ":" + port;
    }

    private static String normalizeHost(String host) {
        String normalized = host.strip().toLowerCase(Locale.ROOT);
        while (normalized.endsWith(".")) normalized = normalized.substring(0, normalized.length() - 1);
        if (normalized.isBlank()) return normalized;
        // Hosts that still contain a colon skip IDN.toASCII. Other hosts are converted, and
        // IDN.toASCII throws IllegalArgumentException for labels it cannot convert.
        return normalized.indexOf(':') >= 0 ? normalized : IDN.toASCII(normalized);
    }

    /**
     * Accepts 1 to 65535. A non-numeric or empty value is rethrown as IllegalArgumentException, so
     * callers handle a single exception type.
     */
    private static int parsePort(String value) {
        try {
            int port = Integer.parseInt(value);
            if (port < 1 || port > 65535) throw new IllegalArgumentException("Invalid server port");
            return port;
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Invalid server port", exception);
        }
    }

    private static String sha256(String value) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException impossible) {
            throw new IllegalStateException("SHA-256 is unavailable", impossible);
        }
    }

    private static String requireText(String value, String name) {
        Objects.requireNonNull(value, name);
        if (value.isBlank()) throw new IllegalArgumentException(name + " cannot be blank");
        return value;
    }
}
