/*
 * Holds four tool and torch slots in an ItemStackHandler that rejects items of the wrong kind and
 * caps non-torch slots at one item. Content changes call a replaceable listener, except while
 * deserializeNBT is loading. Loading wipes every slot, reads the saved entries and then sanitizes
 * each slot, so saved data with the wrong item or too large a count is corrected rather than kept.
 */
package com.zalvovo.mods.minionenhancements.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Four-slot store of shared tools and torches: pickaxe, axe, torches and
 * shovel. Each slot only accepts its own kind of item.
 */
public final class SharedEquipment {

    public static final int PICKAXE_SLOT = 0;
    public static final int AXE_SLOT = 1;
    public static final int TORCH_SLOT = 2;
    public static final int SHOVEL_SLOT = 3;
    public static final int SLOT_COUNT = 4;

    /**
     * Starts as a no-op, so changes made before a listener is set need no null check.
     */
    private Runnable changeListener = () -> {};
    /**
     * True only inside deserializeNBT; it keeps the listener from firing for each slot write
     * during a load.
     */
    private boolean loading;

    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The torch slot matches the item of Blocks.f_50081_, while the tool slots use
            // instanceof checks on the item class.
            return switch (slot) {
                case PICKAXE_SLOT -> stack.m_41720_() instanceof PickaxeItem;
                case AXE_SLOT -> stack.m_41720_() instanceof AxeItem;
                case TORCH_SLOT -> stack.m_150930_(Blocks.f_50081_.m_5456_());
                case SHOVEL_SLOT -> stack.m_41720_() instanceof ShovelItem;
                default -> false;
            };
        }

        @Override
        public int getSlotLimit(int slot) {
            // Tool slots hold a single item, and only the torch slot allows a count up to 64.
            return slot == TORCH_SLOT ? 64 : 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            if (!loading) {
                changeListener.run();
            }
        }
    };

    public ItemStackHandler items() {
        return items;
    }

    public CompoundTag serializeNBT() {
        return items.serializeNBT();
    }

    public void deserializeNBT(CompoundTag tag) {
        // Set before any slot is touched, so the clearing and loading writes below do not reach
        // the change listener.
        loading = true;

        try {
            // Every slot is reset to ItemStack.f_41583_ first, so a slot missing from the tag does
            // not keep its earlier contents.
            for (int slot = 0; slot < SLOT_COUNT; slot++) {
                items.setStackInSlot(slot, ItemStack.f_41583_);
            }

            // 10 is the compound tag type
            ListTag list = tag.m_128437_("Items", 10);

            for (int index = 0; index < list.size(); index++) {
                CompoundTag entry = list.m_128728_(index);
                int slot = entry.m_128451_("Slot");

                // Entries whose Slot value falls outside 0..3 are dropped, so a saved entry with
                // Slot 4 is ignored.
                if (slot >= 0 && slot < SLOT_COUNT) {
                    items.setStackInSlot(slot, ItemStack.m_41712_(entry));
                }
            }

            // Runs after loading, so a saved axe in the pickaxe slot is cleared and 3 tools in a
            // tool slot are trimmed to 1.
            sanitizeSlot(PICKAXE_SLOT);
            sanitizeSlot(AXE_SLOT);
            sanitizeSlot(TORCH_SLOT);
        } finally {
            sanitizeSlot(SHOVEL_SLOT);
            // Being in the finally block, the flag is cleared even when reading the tag throws;
            // otherwise every later change would stay unannounced.
            loading = false;
        }
    }

    public void copyFrom(SharedEquipment other) {
        // The copy goes through a serialize and load round trip, so it gets the same slot checks
        // and fires no listener on this instance.
        deserializeNBT(other.serializeNBT());
    }

    public void setChangeListener(Runnable changeListener) {
        // A null listener is replaced by a no-op rather than stored.
        this.changeListener = changeListener == null ? () -> {} : changeListener;
    }

    public boolean isEmpty() {
        for (int slot = 0; slot < items.getSlots(); slot++) {
            if (!items.getStackInSlot(slot).m_41619_()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Clears a stack that is not valid for its slot and trims an oversized
     * stack down to the slot limit.
     */
    private void sanitizeSlot(int slot) {
        ItemStack stack = items.getStackInSlot(slot);

        if (stack.m_41619_()) {
            return;
        }

        // The check is reapplied here because setStackInSlot during loading bypasses the handler's
        // validity test.
        if (!items.isItemValid(slot, stack)) {
            items.setStackInSlot(slot, ItemStack.f_41583_);
            return;
        }

        int limit = items.getSlotLimit(slot);

        // The trim works on a copy with its count set to the limit, so a torch stack of 80 becomes
        // 64.
        if (stack.m_41613_() > limit) {
            ItemStack limited = stack.m_41777_();
            limited.m_41764_(limit);
            items.setStackInSlot(slot, limited);
        }
    }
}
