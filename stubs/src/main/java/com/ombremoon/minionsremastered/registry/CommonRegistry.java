// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.registry;

import com.ombremoon.minionsremastered.capabilities.IMasterCapability;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public final class CommonRegistry {
    public static final Capability<IMasterCapability> MASTER_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    private CommonRegistry() {
    }
}
