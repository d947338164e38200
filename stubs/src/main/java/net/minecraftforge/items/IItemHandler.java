// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/** Slots another block or mod may insert into and extract from; simulate leaves them unchanged. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what did not fit. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was (or would be) taken. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
