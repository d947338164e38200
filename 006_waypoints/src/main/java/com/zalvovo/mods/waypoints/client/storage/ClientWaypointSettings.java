/*
 * Holds the display settings saved with one context's waypoint data and copies them between a
 * saved value and the live WaypointConfig entries. capture reads the current config plus the two
 * flags that have no config entry. applyDisplayConfig writes everything back except those two
 * flags.
 */
package com.zalvovo.mods.waypoints.client.storage;

import com.zalvovo.mods.waypoints.WaypointConfig;

/** Display and privacy settings persisted with the current context. */
public record ClientWaypointSettings(
    WaypointConfig.LabelMode labelMode,
    boolean showCompass,
    boolean showWorldMarkers,
    boolean showOffscreenArrows,
    boolean proximityAlerts,
    int proximityDistance,
    int renderDistance,
    int labelCutoffDistance,
    boolean showListCoordinates,
    boolean privacy,
    boolean listVisible
) {
    /**
     * Used when a saved file carries no usable settings; its distances already sit inside the
     * constructor's bounds.
     */
    public static final ClientWaypointSettings DEFAULT = new ClientWaypointSettings(
        WaypointConfig.LabelMode.WORLD,
        true, true, true, true, 24, 2048, 160, true, false, true
    );

    /**
     * Every instance, whether decoded, captured or defaulted, gets a non-null label mode and
     * bounded distances; for example, proximityDistance 200 becomes 128 and renderDistance 10
     * becomes 64.
     */
    public ClientWaypointSettings {
        labelMode = labelMode == null ? WaypointConfig.LabelMode.WORLD : labelMode;
        proximityDistance = clamp(proximityDistance, 4, 128);
        renderDistance = clamp(renderDistance, 64, 8192);
        labelCutoffDistance = clamp(labelCutoffDistance, 16, 2048);
    }

    public static ClientWaypointSettings capture(boolean privacy, boolean listVisible) {
        return new ClientWaypointSettings(
            WaypointConfig.LABEL_MODE.get(),
            WaypointConfig.SHOW_COMPASS.get(),
            WaypointConfig.SHOW_WORLD_MARKERS.get(),
            WaypointConfig.SHOW_OFFSCREEN_ARROWS.get(),
            WaypointConfig.PROXIMITY_ALERTS.get(),
            WaypointConfig.PROXIMITY_DISTANCE.get(),
            WaypointConfig.RENDER_DISTANCE.get(),
            WaypointConfig.LABEL_CUTOFF_DISTANCE.get(),
            WaypointConfig.SHOW_LIST_COORDINATES.get(),
            privacy,
            listVisible
        );
    }

    /** Applies UI display preferences. Privacy and list visibility are not applied here. */
    public void applyDisplayConfig() {
        // These values have already passed the constructor's clamps, so config only receives
        // in-range distances.
        WaypointConfig.LABEL_MODE.set(labelMode);
        WaypointConfig.SHOW_COMPASS.set(showCompass);
        WaypointConfig.SHOW_WORLD_MARKERS.set(showWorldMarkers);
        WaypointConfig.SHOW_OFFSCREEN_ARROWS.set(showOffscreenArrows);
        WaypointConfig.PROXIMITY_ALERTS.set(proximityAlerts);
        WaypointConfig.PROXIMITY_DISTANCE.set(proximityDistance);
        WaypointConfig.RENDER_DISTANCE.set(renderDistance);
        WaypointConfig.LABEL_CUTOFF_DISTANCE.set(labelCutoffDistance);
        WaypointConfig.SHOW_LIST_COORDINATES.set(showListCoordinates);
    }

    /**
     * Applies the upper bound first, then the lower: clamp(3, 4, 128) gives min(128, 3) = 3, then
     * max(4, 3) = 4.
     */
    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }
}
