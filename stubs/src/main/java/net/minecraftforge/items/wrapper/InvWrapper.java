// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/** A vanilla Container seen as an item handler. */
public class InvWrapper implements IItemHandler {
    /**
     * Unlike Forge's InvWrapper, which also implements IItemHandlerModifiable with setStackInSlot
     * and compares wrappers by their container in equals and hashCode, this one has neither, so
     * two wrappers of one container are unequal.
     */
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    public int getSlots() {
        return inv.m_6643_();
    }

    public ItemStack getStackInSlot(int slot) {
        return inv.m_8020_(slot);
    }

    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack current = inv.m_8020_(slot);
        if (!inv.m_7013_(slot, stack) || !current.m_41619_() && !ItemStack.m_150942_(current, stack)) return stack;
        int room = Math.min(getSlotLimit(slot), stack.m_41741_()) - current.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            inv.m_6836_(slot, stack.m_255036_(current.m_41613_() + moved));
            inv.m_6596_();
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : stack.m_255036_(stack.m_41613_() - moved);
    }

    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack current = inv.m_8020_(slot);
        if (amount <= 0 || current.m_41619_()) return ItemStack.f_41583_;
        int taken = Math.min(amount, current.m_41613_());
        if (simulate) return current.m_255036_(taken);
        ItemStack removed = inv.m_7407_(slot, taken);
        inv.m_6596_();
        return removed;
    }

    public int getSlotLimit(int slot) {
        return inv.m_6893_();
    }

    public boolean isItemValid(int slot, ItemStack stack) {
        return inv.m_7013_(slot, stack);
    }
}
