// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** The client joined a server. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    /** The client leaves the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
