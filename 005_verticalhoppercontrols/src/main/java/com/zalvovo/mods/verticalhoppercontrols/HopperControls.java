package com.zalvovo.mods.verticalhoppercontrols;

import com.mojang.logging.LogUtils;
import com.zalvovo.mods.verticalhoppercontrols.network.HopperNetwork;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Loaded once per game start. Registers the network channel; the event subscribers are wired by
 * their annotations and the hopper tick by the mixin.
 */
@Mod(HopperControls.MOD_ID)
public final class HopperControls {
    public static final String MOD_ID = "tobis_vertical_hopper_controls";
    public static final Logger LOGGER = LogUtils.getLogger();

    public HopperControls() {
        HopperNetwork.register();
    }
}
