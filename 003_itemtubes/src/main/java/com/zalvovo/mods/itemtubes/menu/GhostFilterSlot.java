package com.zalvovo.mods.itemtubes.menu;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Shows a one-item copy of a filter. Ordinary slot moves can neither take from it nor place into
 * it; FilteredOutputMenu sets the filters itself.
 */
public class GhostFilterSlot extends Slot {
    public GhostFilterSlot(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return false;
    }

    @Override
    public boolean m_8010_(Player player) {
        return false;
    }

    @Override
    public int m_6641_() {
        return 1;
    }
}
