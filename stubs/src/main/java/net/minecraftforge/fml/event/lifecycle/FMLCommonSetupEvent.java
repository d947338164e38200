// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
