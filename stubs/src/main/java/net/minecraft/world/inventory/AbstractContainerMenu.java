// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;
    /** Host: the server player whose client mirrors this menu. */
    public ServerPlayer syncTarget;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
        for (int i = 0; i < data.m_6499_(); i++) remoteData.add(0);
    }

    protected static void m_38869_(net.minecraft.world.Container container, int minimumSize) {
        if (container.m_6643_() < minimumSize) throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + minimumSize);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    /**
     * Always puts a carried stack into the player's inventory, while vanilla acts only for a
     * server player and drops the stack if that player is dead or disconnected.
     */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().m_36054_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    public ItemStack m_142621_() {
        return carried;
    }

    /**
     * The state id is ignored here, while vanilla stores it as the menu's state id.
     */
    public void m_182406_(int slot, int stateId, ItemStack stack) {
        m_38853_(slot).m_5852_(stack);
    }

    /**
     * An id past all data slots is ignored here, while vanilla's flat list lookup throws.
     */
    public void m_7511_(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.m_6499_()) {
                data.m_8050_(id, value);
                return;
            }
            id -= data.m_6499_();
        }
    }

    /** Sends changed slots and data values to the client's copy of this menu. */
    public void m_38946_() {
        // Unlike vanilla, the carried stack is never synced, and no slot or data change is tracked
        // while there is no sync target.
        if (syncTarget == null) return;
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(remoteSlots.get(i), current)) {
                ItemStack copy = current.m_41777_();
                remoteSlots.set(i, copy);
                int slot = i;
                host.Host.toClient(syncTarget, () -> host.Host.clientMenu(f_38840_, menu -> menu.m_182406_(slot, 0, copy.m_41777_())));
            }
        }
        int id = 0;
        for (ContainerData data : dataSlots) {
            for (int i = 0; i < data.m_6499_(); i++, id++) {
                int value = data.m_6413_(i);
                if (remoteData.get(id) != value) {
                    remoteData.set(id, value);
                    int dataId = id;
                    host.Host.toClient(syncTarget, () -> host.Host.clientMenu(f_38840_, menu -> menu.m_7511_(dataId, value)));
                }
            }
        }
    }

    /** Pick up or put down with the carried stack, or move with shift. */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // Vanilla drops the carried stack on a click outside the slots and repeats a quick move
        // while it returns the same item; here the first does nothing and the second runs once.
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            m_7648_(player, slotId);
            return;
        }
        if (clickType != ClickType.PICKUP) return;
        ItemStack inSlot = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!inSlot.m_41619_() && slot.m_8010_(player)) {
                carried = slot.m_6201_(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
                slot.m_6654_();
            }
        } else if (slot.m_5857_(carried)) {
            if (inSlot.m_41619_()) {
                slot.m_5852_(carried.m_41620_(button == 0 ? carried.m_41613_() : 1));
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int moved = Math.min(button == 0 ? carried.m_41613_() : 1, slot.m_5866_(inSlot) - inSlot.m_41613_());
                if (moved > 0) {
                    inSlot.m_41769_(moved);
                    carried.m_41774_(moved);
                    slot.m_6654_();
                }
            } else if (slot.m_8010_(player)) {
                ItemStack taken = inSlot;
                slot.m_5852_(carried);
                carried = taken;
            }
        }
    }

    /** Merges into matching stacks in [start, end), then into empty slots; true when anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int limit = slot.m_5866_(target);
                    int amount = Math.min(stack.m_41613_(), limit - target.m_41613_());
                    if (amount > 0) {
                        target.m_41769_(amount);
                        stack.m_41774_(amount);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) continue;
            slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
            moved = true;
            break;
        }
        return moved;
    }
}
