package com.zalvovo.mods.farmutilities;

import com.zalvovo.mods.farmutilities.network.FarmNetwork;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Loaded once per game start. Registers the config, which the server and the client's field-size
 * check both read, and the network channel.
 */
@Mod(TOBIsFarmUtilities.MOD_ID)
public final class TOBIsFarmUtilities {
    public static final String MOD_ID = "tobis_farm_utilities";

    public TOBIsFarmUtilities() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, FarmConfig.SPEC);
        FarmNetwork.register();
    }
}
