/*
 * Decides from positions alone when a deathpoint becomes armed and when it is removed; the caller
 * keeps the armed flag between calls. The gap between the 8-block arming distance and the 4-block
 * cleanup distance means the player must first move away. Only after that does coming back near
 * the death spot remove it.
 */
package com.zalvovo.mods.waypoints.common;

/** Pure lifecycle decisions. */
public final class WaypointAutomation {
    public static final double CLEANUP_DISTANCE = 4.0D;
    public static final double ARM_DISTANCE = 8.0D;
    public static final int GRACE_TICKS = 200;

    /**
     * Arming needs a squared distance strictly above 64, so a player exactly 8 blocks away does
     * not arm the waypoint. Removal below accepts up to and including 16.
     */
    public static boolean shouldArmDeathpoint(String playerDimension, double playerX,
                                              double playerY, double playerZ, Waypoint waypoint) {
        return isGenuineDeathpointInDimension(playerDimension, waypoint)
                && distanceSquared(playerX, playerY, playerZ, waypoint) > ARM_DISTANCE * ARM_DISTANCE;
    }

    public static boolean shouldRemoveDeathpoint(String playerDimension, double playerX,
                                                 double playerY, double playerZ,
                                                 Waypoint waypoint, boolean armed) {
        return armed && isGenuineDeathpointInDimension(playerDimension, waypoint)
                && distanceSquared(playerX, playerY, playerZ, waypoint)
                <= CLEANUP_DISTANCE * CLEANUP_DISTANCE;
    }

    public static boolean sameImportedWaystone(Waypoint waypoint, String waystoneId) {
        return waypoint.importedFromWaystones() && waypoint.externalId().equals(waystoneId);
    }

    private static boolean isGenuineDeathpointInDimension(String playerDimension, Waypoint waypoint) {
        return waypoint.deathpoint() && waypoint.dimension().equals(playerDimension);
    }

    /**
     * Measures from the block centre on x and z but from the block's base on y. Example: waypoint
     * (10, 64, 10) and player (10.5, 64, 14.5) give 0 + 0 + 16 = 16, which is within the cleanup
     * limit.
     */
    private static double distanceSquared(double playerX, double playerY, double playerZ,
                                          Waypoint waypoint) {
        double dx = waypoint.x() + 0.5D - playerX;
        double dy = waypoint.y() - playerY;
        double dz = waypoint.z() + 0.5D - playerZ;
        return dx * dx + dy * dy + dz * dz;
    }

    private WaypointAutomation() {}
}
