/*
 * Builds the client-side Forge config spec once, in a static initializer. Every display option is
 * placed under a "display" section, and each public field holds the typed handle used to read or
 * change that option.
 */
package com.zalvovo.mods.waypoints;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client-side display preferences that make sense to save on the player's machine. */
public final class WaypointConfig {
    /**
     * Selects how waypoint labels are drawn; the spec below makes WORLD the default.
     */
    public enum LabelMode {
        WORLD,
        LIST,
        TRACKING,
        OFF
    }

    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final ForgeConfigSpec.EnumValue<LabelMode> LABEL_MODE;
    public static final ForgeConfigSpec.BooleanValue SHOW_COMPASS;
    public static final ForgeConfigSpec.BooleanValue SHOW_WORLD_MARKERS;
    public static final ForgeConfigSpec.BooleanValue SHOW_OFFSCREEN_ARROWS;
    public static final ForgeConfigSpec.BooleanValue PROXIMITY_ALERTS;
    public static final ForgeConfigSpec.IntValue PROXIMITY_DISTANCE;
    public static final ForgeConfigSpec.IntValue RENDER_DISTANCE;
    public static final ForgeConfigSpec.IntValue LABEL_CUTOFF_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue SHOW_LIST_COORDINATES;

    static {
        // Each value must be defined between push and pop to land in the display section. build is
        // only called after pop closes the section.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("display");
        LABEL_MODE = builder
                .comment(
                        "WORLD = labels are drawn into the world like player name tags. Redraws every frame.",
                        "LIST = labels sit in a fixed corner list and never move.",
                        "TRACKING = labels are drawn on the HUD at the waypoint's projected screen position.",
                        "OFF = no labels, beams and compass only.")
                .defineEnum("label_mode", LabelMode.WORLD);
        SHOW_COMPASS = builder.define("show_compass", true);
        SHOW_WORLD_MARKERS = builder.define("show_world_markers", true);
        SHOW_OFFSCREEN_ARROWS = builder.define("show_offscreen_arrows", true);
        PROXIMITY_ALERTS = builder.define("proximity_alerts", true);
        // Defaults to 24. Forge keeps it within 4 to 128, so a saved value of 200 is corrected
        // back into range when the file loads.
        PROXIMITY_DISTANCE = builder.defineInRange("proximity_distance", 24, 4, 128);
        // Defaults to 2048 within 64 to 8192.
        RENDER_DISTANCE = builder.defineInRange("render_distance", 2048, 64, 8192);
        // Defaults to 160 within 16 to 2048. With default values, the label cutoff sits far inside
        // the render distance.
        LABEL_CUTOFF_DISTANCE = builder
                .comment(
                        "Beyond this range a waypoint stops drawing a label in the world and appears in the list instead.",
                        "Distant labels get swallowed by shader fog and turn into unreadable smears, so they are",
                        "handed to the list - which stays legible at any range - rather than drawn badly.")
                .defineInRange("label_cutoff_distance", 160, 16, 2048);
        SHOW_LIST_COORDINATES = builder
                .comment(
                        "Show X/Y/Z next to each list entry. Distance alone only tells you how far away a waypoint",
                        "is, not which way. Suppressed automatically while privacy mode is on.")
                .define("show_list_coordinates", true);
        builder.pop();
        CLIENT_SPEC = builder.build();
    }

    /**
     * Holds only static handles, so it is never instantiated.
     */
    private WaypointConfig() {}
}
