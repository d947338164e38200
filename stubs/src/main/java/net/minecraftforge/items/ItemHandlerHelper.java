// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /** Offers the stack to each slot in turn; returns what did not fit. */
    public static ItemStack insertItem(IItemHandler dest, ItemStack stack, boolean simulate) {
        if (dest == null || stack.m_41619_()) return stack;
        for (int slot = 0; slot < dest.getSlots() && !stack.m_41619_(); slot++) stack = dest.insertItem(slot, stack, simulate);
        return stack;
    }

    /** Tops up slots holding the same item first, then fills empty slots; returns what did not fit. */
    public static ItemStack insertItemStacked(IItemHandler inventory, ItemStack stack, boolean simulate) {
        if (inventory == null || stack.m_41619_()) return stack;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int slot = 0; slot < inventory.getSlots() && !stack.m_41619_(); slot++) {
                ItemStack held = inventory.getStackInSlot(slot);
                boolean wanted = pass == 0 ? !held.m_41619_() && ItemStack.m_150942_(held, stack) : held.m_41619_();
                if (wanted) stack = inventory.insertItem(slot, stack, simulate);
            }
        }
        return stack;
    }
}
