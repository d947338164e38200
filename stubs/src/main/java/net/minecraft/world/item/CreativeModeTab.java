// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTab {
    /** Host: what the tab shows, filled by the host's contents event. */
    public final List<ItemStack> displayItems = new ArrayList<>();
}
