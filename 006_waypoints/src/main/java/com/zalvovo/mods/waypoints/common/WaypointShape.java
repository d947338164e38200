/*
 * Marker shapes for waypoints, each with a display name and a symbol, plus helpers that cycle to
 * the next shape and map an index back to a shape.
 */
package com.zalvovo.mods.waypoints.common;

public enum WaypointShape {
    DIAMOND("Diamond", "◆"),
    BEACON("Beacon", "▲"),
    STAR("Star", "✦"),
    CIRCLE("Circle", "●"),
    SKULL("Skull", "☠");

    private final String displayName;
    private final String glyph;

    WaypointShape(String displayName, String glyph) {
        this.displayName = displayName;
        this.glyph = glyph;
    }

    public String displayName() {
        return displayName;
    }

    public String glyph() {
        return glyph;
    }

    /**
     * Wraps around, so SKULL.next() is DIAMOND.
     */
    public WaypointShape next() {
        WaypointShape[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    /**
     * Out-of-range ids such as -1 or 5 fall back to DIAMOND.
     */
    public static WaypointShape byId(int id) {
        WaypointShape[] values = values();
        return id >= 0 && id < values.length ? values[id] : DIAMOND;
    }
}
