// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private final IEventBus modBus;

    public FMLJavaModLoadingContext(IEventBus modBus) {
        this.modBus = modBus;
    }

    /** The context of the mod being constructed. */
    public static FMLJavaModLoadingContext get() {
        return host.ModLoader.current().context();
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
