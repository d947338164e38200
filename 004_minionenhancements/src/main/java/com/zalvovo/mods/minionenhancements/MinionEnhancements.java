/*
 * Mod entry point: Forge builds this class from the @Mod annotation, and its constructor does
 * every registration the other classes rely on. Menus, network and configs are all set up here
 * before any world content exists.
 */
package com.zalvovo.mods.minionenhancements;

import com.mojang.logging.LogUtils;
import com.zalvovo.mods.minionenhancements.network.MinionEnhancementsNetwork;
import com.zalvovo.mods.minionenhancements.registry.ModMenus;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Loaded once per game start. Registers the menu registry on the mod bus, the network channel and
 * both configs.
 */
@Mod(MinionEnhancements.MOD_ID)
public final class MinionEnhancements {
    /**
     * Must equal the literal modid in ClientSetup's subscriber annotation; Forge also names the
     * config files after it, which gives the tobis_minion_enhancements-common.toml and
     * -client.toml paths ConfigTest writes.
     */
    public static final String MOD_ID = "tobis_minion_enhancements";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MinionEnhancements() {
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The deferred register has to be attached to the mod bus during construction so that
        // SHARED_EQUIPMENT exists by the time ClientSetup asks for it.
        ModMenus.MENUS.register(modBus);
        MinionEnhancementsNetwork.register();
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC);
        // CLIENT holds the checklist position, which only the client reads.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
    }
}
