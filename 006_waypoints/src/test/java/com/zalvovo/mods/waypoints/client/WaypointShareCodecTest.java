/*
 * Checks the text share code for waypoints: encode turns a waypoint into "TOBIWP1:" plus unpadded
 * URL-safe Base64 of JSON, and decode reads it back as an Optional. A decoded waypoint gets a new
 * id and takes only the shared fields. Missing fields get defaults. Any malformed or oversized
 * code gives an empty Optional rather than an exception.
 */
package com.zalvovo.mods.waypoints.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointShape;

class WaypointShareCodecTest {
    /**
     * Builds a code by hand from raw JSON, so the tests can decode payloads that encode would
     * never produce.
     */
    private static String code(String json) {
        return "TOBIWP1:" + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void aCodeCarriesTheSharedFieldsToANewWaypoint() {
        Waypoint base = new Waypoint(UUID.randomUUID(), "Base", "Group", "Note", "minecraft:chest", "minecraft:the_nether", -5, 70, 9,
                0xC792EA, WaypointShape.STAR, false, true, false, true, 1L, "waystones", "x");
        String code = WaypointShareCodec.encode(base);
        assertTrue(code.matches("TOBIWP1:[A-Za-z0-9_-]+"), code);

        Waypoint shared = WaypointShareCodec.decode(code).orElseThrow();
        assertNotEquals(base.id(), shared.id());
        assertEquals(List.of("Base", "Group", "Note", "minecraft:chest", "minecraft:the_nether", -5, 70, 9, 0xC792EA, WaypointShape.STAR, false),
                List.of(shared.name(), shared.group(), shared.note(), shared.icon(), shared.dimension(), shared.x(), shared.y(), shared.z(),
                        shared.color(), shared.shape(), shared.beacon()));
        // These four come out fixed (true, false, false, empty) whatever the source waypoint
        // carried, such as its "waypoints" source string.
        assertEquals(List.of(true, false, false, ""), List.of(shared.visible(), shared.favorite(), shared.deathpoint(), shared.externalSource()));
        // An empty JSON object is still a valid code; name, group and y fall back to "Shared
        // Waypoint", "Shared" and 64.
        Waypoint defaults = WaypointShareCodec.decode(code("{}")).orElseThrow();
        assertEquals(List.of("Shared Waypoint", "Shared", 64), List.of(defaults.name(), defaults.group(), defaults.y()));
    }

    @Test
    void codesPastTheLimitsOrMalformedAreRefused() {
        String longNote = "{\"note\":\"" + "n".repeat(2100) + "\"}";
        // Each entry must fail: null; the payload behind "WP1:" instead of the full prefix
        // (substring(8) drops the eight prefix characters); a 4097-character code; a
        // 2100-character note; non-Base64 text; a JSON array; a string x; a dimension with a space
        // and capitals; and y 5000.
        for (String bad : new String[] {null, "WP1:" + code("{}").substring(8), "TOBIWP1:" + "A".repeat(4089), code(longNote),
                "TOBIWP1:***", code("[1]"), code("{\"x\":\"abc\"}"), code("{\"dimension\":\"Bad Dim\"}"), code("{\"y\":5000}")}) {
            assertTrue(WaypointShareCodec.decode(bad).isEmpty(), String.valueOf(bad));
        }
    }
}
