// Stand-in for Waystones (host): plain, only what the mods reach by reflection.
package net.blay09.mods.waystones.api;

import java.util.List;

/** Fired on the client with every waystone the player knows. */
public class KnownWaystonesEvent {
    private final List<IWaystone> waystones;

    public KnownWaystonesEvent(List<IWaystone> waystones) {
        this.waystones = waystones;
    }

    public List<IWaystone> getWaystones() {
        return waystones;
    }
}
