// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The hopper's 5 slots, then the player's 27 inventory slots and 9 hotbar slots. */
public class HopperMenu extends AbstractContainerMenu {
    private final Container hopper;

    public HopperMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(5));
    }

    /**
     * Unlike vanilla, skips the check that the container has at least 5 slots and never calls its
     * startOpen.
     */
    public HopperMenu(int containerId, Inventory inventory, Container hopper) {
        super(MenuType.HOPPER, containerId);
        this.hopper = hopper;
        for (int i = 0; i < 5; i++) m_38897_(new Slot(hopper, i, 44 + i * 18, 20));
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, i + 9, 8 + i % 9 * 18, 51 + i / 9 * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 109));
    }

    public boolean m_6875_(Player player) {
        return hopper.m_6542_(player);
    }

    /** Shift-click: hopper slots to the player's inventory, and back. */
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index < 5 ? !m_38903_(stack, 5, f_38839_.size(), true) : !m_38903_(stack, 0, 5, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
