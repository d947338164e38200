// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus at loading; a registered type has its capability from then on. */
public class RegisterCapabilitiesEvent extends Event {
    public <T> void register(Class<T> type) {
        CapabilityManager.get(type.getName());
    }
}
