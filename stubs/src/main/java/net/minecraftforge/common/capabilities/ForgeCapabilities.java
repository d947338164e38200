// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>(IItemHandler.class.getName());

    private ForgeCapabilities() {
    }
}
