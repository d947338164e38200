// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

/** The server begins to stop: its players are still online. */
public class ServerStoppingEvent extends Event {
}
