// Stand-in for Waystones (host): plain, only what the mods reach by reflection.
package net.blay09.mods.waystones.api;

/** Fired on the client when one known waystone changed. */
public class WaystoneUpdateReceivedEvent {
    private final IWaystone waystone;

    public WaystoneUpdateReceivedEvent(IWaystone waystone) {
        this.waystone = waystone;
    }

    public IWaystone getWaystone() {
        return waystone;
    }
}
