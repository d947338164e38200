// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new host.EventBus("forge");
}
