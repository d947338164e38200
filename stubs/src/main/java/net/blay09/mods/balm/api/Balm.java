// Stand-in for Balm (host): plain, only what the mods reach by reflection.
package net.blay09.mods.balm.api;

import net.blay09.mods.balm.api.event.BalmEvents;

public final class Balm {
    private static final BalmEvents EVENTS = new BalmEvents();

    private Balm() {
    }

    public static BalmEvents getEvents() {
        return EVENTS;
    }
}
