/*
 * Server and client menu for a filtered output block entity. It exposes nine ghost filter slots
 * and the player's 36 inventory slots. Filter slots never hold real items: a plain click stores
 * the carried stack as a filter, and a shift-click on a player slot copies that stack into the
 * first empty filter slot. In both cases the player's items stay where they are. Opening calls
 * output.m_5856_ and closing calls output.m_5785_, so the block entity sees each viewer arrive and
 * leave.
 */
package com.zalvovo.mods.itemtubes.menu;

import com.zalvovo.mods.itemtubes.blockentity.FilteredOutputBlockEntity;
import com.zalvovo.mods.itemtubes.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class FilteredOutputMenu extends AbstractContainerMenu {
    private static final int FILTER_SLOT_COUNT = 9;

    private final FilteredOutputBlockEntity output;

    public FilteredOutputMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
        // The client-side constructor reads a block position from the buffer and resolves it
        // through the position constructor below.
        this(containerId, playerInventory, data.m_130135_());
    }

    public FilteredOutputMenu(int containerId, Inventory playerInventory, BlockPos pos) {
        // The block entity at pos must be a FilteredOutputBlockEntity. Any other type makes the
        // cast throw a ClassCastException.
        this(containerId, playerInventory, (FilteredOutputBlockEntity) playerInventory.f_35978_.m_9236_().m_7702_(pos));
    }

    public FilteredOutputMenu(int containerId, Inventory playerInventory, FilteredOutputBlockEntity output) {
        super(ModMenus.FILTERED_OUTPUT.get(), containerId);
        this.output = output;

        m_38869_(output, FILTER_SLOT_COUNT);
        // Paired with output.m_5785_ in m_6877_.
        output.m_5856_(playerInventory.f_35978_);

        for (int column = 0; column < FILTER_SLOT_COUNT; column++) {
            // Added first, so the filter slots take menu indices 0 to 8. The FILTER_SLOT_COUNT
            // checks in the click and shift-click handlers rely on that order.
            m_38897_(new GhostFilterSlot(output, column, 8 + column * 18, 24));
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 fill three rows, for example row 2, column 8 → 8 + 18
                // + 9 = 35 at y 114. They become menu indices 9 to 35, and the hotbar (inventory 0
                // to 8) becomes menu indices 36 to 44.
                m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 78 + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            m_38897_(new Slot(playerInventory, column, 8 + column * 18, 136));
        }
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // A PICKUP click on a filter slot stores the carried stack as the filter and skips
        // super, so no item moves. Other click types fall through.
        if (slotId >= 0 && slotId < FILTER_SLOT_COUNT && clickType == ClickType.PICKUP) {
            output.setFilter(slotId, m_142621_());
            m_38946_();
            return;
        }

        super.m_150399_(slotId, button, clickType, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-clicks on filter slots and indices beyond the slot list do nothing.
        if (index < FILTER_SLOT_COUNT || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        ItemStack source = f_38839_.get(index).m_7993_();
        if (source.m_41619_()) {
            return ItemStack.f_41583_;
        }

        // Only the first empty filter slot receives the stack. When all nine are set, nothing
        // changes. The method returns ItemStack.f_41583_ on every path, and source is never
        // shrunk.
        for (int slot = 0; slot < FILTER_SLOT_COUNT; slot++) {
            if (output.m_8020_(slot).m_41619_()) {
                output.setFilter(slot, source);
                m_38946_();
                break;
            }
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return output.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        output.m_5785_(player);
    }
}
