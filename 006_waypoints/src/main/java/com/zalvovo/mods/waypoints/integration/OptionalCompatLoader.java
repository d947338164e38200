/*
 * Connects the Waystones bridge only on the client, and only when both the waystones and balm mods
 * are loaded. The bridge is reached by class name through reflection, so this class never links
 * against it directly. registerWaystonesIfPresent must run first because it sets the flag that
 * gates the three lifecycle hooks. Each hook forwards by name to a static no-argument method of
 * the bridge, and any reflective or linkage failure logs an error and clears the flag, turning
 * later hooks into no-ops.
 */
package com.zalvovo.mods.waypoints.integration;

import com.zalvovo.mods.waypoints.TOBIsWaypoints;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class OptionalCompatLoader {
    private static final String WAYSTONES_COMPAT =
            "com.zalvovo.mods.waypoints.integration.WaystonesCompat";
    /**
     * Set only by a successful registerWaystonesIfPresent and cleared by any failure there or in a
     * hook.
     */
    private static boolean waystonesClientEnabled;

    private OptionalCompatLoader() {}

    public static void registerWaystonesIfPresent() {
        if (FMLEnvironment.dist != Dist.CLIENT
                || !ModList.get().isLoaded("waystones")
                || !ModList.get().isLoaded("balm")) {
            return;
        }
        try {
            Class<?> compatClass = Class.forName(WAYSTONES_COMPAT);
            // Calls the static register with a null receiver; an exception it throws arrives
            // wrapped as an InvocationTargetException and is handled below.
            compatClass.getMethod("register").invoke(null);
            waystonesClientEnabled = true;
            TOBIsWaypoints.LOGGER.info("Enabled optional client-side Waystones integration");
        } catch (ReflectiveOperationException | LinkageError e) {
            waystonesClientEnabled = false;
            TOBIsWaypoints.LOGGER.error(
                    "Waystones is installed, but its optional integration could not be enabled",
                    e);
        }
    }

    public static boolean isWaystonesClientEnabled() {
        return waystonesClientEnabled;
    }

    public static void clientStorageActivated() {
        invokeOptional("storageActivated");
    }

    public static void clientConnectionStarted() {
        invokeOptional("connectionStarted");
    }

    public static void clientDisconnected() {
        invokeOptional("disconnected");
    }

    private static void invokeOptional(String method) {
        if (!waystonesClientEnabled) {
            return;
        }
        try {
            // The method is looked up by name on every call, so a renamed or missing bridge method
            // fails here and disables the integration for the rest of the session.
            Class<?> compatClass = Class.forName(WAYSTONES_COMPAT);
            compatClass.getMethod(method).invoke(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            waystonesClientEnabled = false;
            TOBIsWaypoints.LOGGER.error(
                    "Disabled optional Waystones integration after a client hook failed", e);
        }
    }
}
