// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.client.event;

import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus, while the client loads: the mappings registered here take key presses and show in the controls. */
public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(net.minecraft.client.KeyMapping mapping) {
        options.keyMappings.add(mapping);
    }
}
