/*
 * Enumerates the farm actions with fixed integer ids so a packet can carry a plain int, and fromId
 * maps that int back or yields null for an unknown id.
 */
package com.zalvovo.mods.farmutilities.common;

public enum FarmActionType {
    HARVEST_REPLANT(0),
    PLANT_HELD_SEED(1);

    private final int id;

    FarmActionType(int id) {
        this.id = id;
    }

    /* Packet id sent from client to server. */
    public int id() {
        return id;
    }

    public static FarmActionType fromId(int id) {
        for (FarmActionType type : values()) {
            if (type.id == id) {
                return type;
            }
        }

        return null;
    }
}
