/*
 * Turns a waypoint into a text code and back: encode writes selected fields as JSON, takes its
 * UTF-8 bytes and Base64-encodes them URL-safe without padding behind a fixed prefix, and decode
 * reverses those steps. Decoding enforces size limits, falls back per field, gives the result a
 * new random UUID and the current time, then keeps it only if sanitized() output passes
 * structurallyValid().
 */
package com.zalvovo.mods.waypoints.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointShape;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;

public final class WaypointShareCodec {
    private static final String PREFIX = "TOBIWP1:";

    public static String encode(Waypoint waypoint) {
        JsonObject json = new JsonObject();
        json.addProperty("name", waypoint.name());
        json.addProperty("group", waypoint.group());
        json.addProperty("note", waypoint.note());
        json.addProperty("icon", waypoint.icon());
        json.addProperty("dimension", waypoint.dimension());
        json.addProperty("x", waypoint.x());
        json.addProperty("y", waypoint.y());
        json.addProperty("z", waypoint.z());
        json.addProperty("color", waypoint.color());
        // The shape travels as its ordinal and is read back through WaypointShape.byId, so
        // reordering the enum constants changes what existing codes mean.
        json.addProperty("shape", waypoint.shape().ordinal());
        json.addProperty("beacon", waypoint.beacon());

        return PREFIX
                + Base64.getUrlEncoder()
                        .withoutPadding()
                        .encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Optional<Waypoint> decode(String code) {
        try {
            // Null, over 4096 characters or lacking the prefix all return empty without throwing.
            if (code == null || code.length() > 4096 || !code.startsWith(PREFIX)) {
                return Optional.empty();
            }

            // Bad Base64 and JSON that is not an object throw RuntimeExceptions, which the catch
            // below turns into an empty result.
            byte[] bytes = Base64.getUrlDecoder().decode(code.substring(PREFIX.length()));
            if (bytes.length > 2048) {
                return Optional.empty();
            }

            JsonObject json =
                    JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8))
                            .getAsJsonObject();
            // Absent or non-primitive fields take the defaults shown, so a code without y gets 64;
            // the other literal arguments are never read from the code.
            Waypoint waypoint =
                    new Waypoint(
                            UUID.randomUUID(),
                            string(json, "name", "Shared Waypoint"),
                            string(json, "group", "Shared"),
                            string(json, "note", ""),
                            string(json, "icon", "minecraft:compass"),
                            string(json, "dimension", "minecraft:overworld"),
                            integer(json, "x", 0),
                            integer(json, "y", 64),
                            integer(json, "z", 0),
                            integer(json, "color", 0x39D7FF),
                            WaypointShape.byId(integer(json, "shape", 0)),
                            true,
                            false,
                            bool(json, "beacon", true),
                            false,
                            System.currentTimeMillis(),
                            "",
                            "").sanitized();
            return waypoint.structurallyValid() ? Optional.of(waypoint) : Optional.empty();
        } catch (RuntimeException ignored) {
            return Optional.empty();
        }
    }

    private static String string(
            JsonObject json, String name, String fallback) {
        // A number or boolean value comes back as its string form, while a JSON null, object or
        // array takes the fallback.
        return json.has(name) && json.get(name).isJsonPrimitive()
                ? json.get(name).getAsString()
                : fallback;
    }

    private static int integer(JsonObject json, String name, int fallback) {
        // A non-numeric string throws NumberFormatException from getAsInt and aborts the whole
        // decode, and a fraction such as 3.7 becomes 3.
        return json.has(name) && json.get(name).isJsonPrimitive()
                ? json.get(name).getAsInt()
                : fallback;
    }

    private static boolean bool(JsonObject json, String name, boolean fallback) {
        // A string value is parsed, so any text other than "true", case aside, gives false.
        return json.has(name) && json.get(name).isJsonPrimitive()
                ? json.get(name).getAsBoolean()
                : fallback;
    }

    private WaypointShareCodec() {
    }
}
