// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the game bus when the game closes. */
public class GameShuttingDownEvent extends Event {
}
