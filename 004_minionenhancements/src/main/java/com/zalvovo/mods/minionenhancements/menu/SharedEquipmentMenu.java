/*
 * Container menu that places the player's four shared equipment slots above their own 27 inventory
 * slots and 9 hotbar slots. The constructor first makes sure the server-side capability holds the
 * saved contents, then wraps its item handler in slots. Shift-click moves stacks between the
 * equipment group and the inventory group, and closing the menu on the server flushes the
 * equipment to disk.
 */
package com.zalvovo.mods.minionenhancements.menu;

import com.zalvovo.mods.minionenhancements.capability.SharedEquipment;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipmentCapability;
import com.zalvovo.mods.minionenhancements.event.CommonEvents;
import com.zalvovo.mods.minionenhancements.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public final class SharedEquipmentMenu extends AbstractContainerMenu {
    private final SharedEquipment equipment;

    /**
     * Constructor used when the client builds the menu from the opening packet; the minion id in
     * the buffer is not read.
     */
    public SharedEquipmentMenu(int containerId, Inventory playerInventory, FriendlyByteBuf ignored) {
        this(containerId, playerInventory);
    }

    public SharedEquipmentMenu(int containerId, Inventory playerInventory) {
        super(ModMenus.SHARED_EQUIPMENT.get(), containerId);
        // This must run before the capability lookup so the slots wrap the restored contents and
        // not a stale copy.
        CommonEvents.prepareEquipment(playerInventory.f_35978_);
        this.equipment = playerInventory.f_35978_.getCapability(SharedEquipmentCapability.INSTANCE)
                .orElseThrow(() -> new IllegalStateException("Shared minion equipment capability is missing"));

        // These four calls fill menu indexes 0 to 3 with the pickaxe, axe, shovel and torch slots,
        // and quick-move relies on that when it splits at SLOT_COUNT.
        m_38897_(new SlotItemHandler(equipment.items(), SharedEquipment.PICKAXE_SLOT, 24, 38));
        m_38897_(new SlotItemHandler(equipment.items(), SharedEquipment.AXE_SLOT, 61, 38));
        m_38897_(new SlotItemHandler(equipment.items(), SharedEquipment.SHOVEL_SLOT, 98, 38));
        m_38897_(new SlotItemHandler(equipment.items(), SharedEquipment.TORCH_SLOT, 135, 38));

        // Menu slots 4 to 30 map to inventory indexes 9 to 35. For example, row 1, column 2 gives
        // index 2+9+9=20, drawn at x=44, y=120.
        for(int row = 0; row < 3; row++) {
            for(int column = 0; column < 9; column++) {
                m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 102 + row * 18));
            }
        }
        // The hotbar, inventory indexes 0 to 8, becomes menu slots 31 to 39 on a row at y=160.
        for(int column = 0; column < 9; column++) {
            m_38897_(new Slot(playerInventory, column, 8 + column * 18, 160));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int slotIndex) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = f_38839_.get(slotIndex);
        if(slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            // The first four slots are the shared equipment; the rest is the player inventory
            if(slotIndex < SharedEquipment.SLOT_COUNT) {
                // Equipment stacks are offered to the player range, from SLOT_COUNT to the end,
                // with the final flag true; if the call returns false, nothing is moved and an
                // empty stack ends the shift-click.
                if(!m_38903_(stack, SharedEquipment.SLOT_COUNT, f_38839_.size(), true)) return ItemStack.f_41583_;
            } else if(!m_38903_(stack, 0, SharedEquipment.SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
            if(stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        return player.m_6084_();
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // The flush touches server saved data, so it runs only for a server player.
        if(player instanceof ServerPlayer serverPlayer) {
            CommonEvents.flushEquipment(serverPlayer);
        }
    }
}
