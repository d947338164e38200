/*
 * Provides the single Capability handle for SharedEquipment, obtained through a CapabilityToken;
 * providers compare requested capabilities against this instance.
 */
package com.zalvovo.mods.minionenhancements.capability;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public final class SharedEquipmentCapability {

    public static final Capability<SharedEquipment> INSTANCE =
            CapabilityManager.get(new CapabilityToken<>() {});

    private SharedEquipmentCapability() {}
}
