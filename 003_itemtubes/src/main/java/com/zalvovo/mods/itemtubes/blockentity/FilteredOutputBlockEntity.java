/*
 * Holds nine filter slots for a filtered output and exposes them as a Container and menu source.
 * TubeIntakeBlockEntity asks matches to route items, treats an output with all slots empty as a
 * default output, and inserts into the handler returned by getTargetHandler, found one block along
 * FACING. Filter edits through setFilter, splitting and clearing reach the overridden change hook,
 * which also calls TubeNetwork.invalidateAround on a ServerLevel.
 */
package com.zalvovo.mods.itemtubes.blockentity;

import com.zalvovo.mods.itemtubes.block.FilteredOutputBlock;
import com.zalvovo.mods.itemtubes.menu.FilteredOutputMenu;
import com.zalvovo.mods.itemtubes.network.TubeNetwork;
import com.zalvovo.mods.itemtubes.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

public class FilteredOutputBlockEntity extends BlockEntity implements Container, MenuProvider {
    private static final int FILTER_SLOTS = 9;

    /**
     * setFilter stores a new stack of the carried item with count 1, so counts in these slots do
     * not reflect the stack the player placed.
     */
    private final NonNullList<ItemStack> filters = NonNullList.m_122780_(FILTER_SLOTS, ItemStack.f_41583_);

    public FilteredOutputBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FILTERED_OUTPUT.get(), pos, state);
    }

    /**
     * True when any non-empty slot holds the item of the given stack; with all slots empty it is
     * always false, which is why the intake only asks it of outputs with filters.
     */
    public boolean matches(ItemStack stack) {
        for (ItemStack filter : filters) {
            if (!filter.m_41619_() && filter.m_150930_(stack.m_41720_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when all nine slots are empty; such an output is used on the intake's unfiltered
     * pass for any item.
     */
    public boolean isDefaultOutput() {
        for (ItemStack filter : filters) {
            if (!filter.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the item handler of the block entity one step along FACING, asked for the side
     * facing back at this block; null when there is no level, the position fails the m_46805_
     * check, there is no block entity, or it offers no handler.
     */
    @Nullable
    public IItemHandler getTargetHandler() {
        if (f_58857_ == null) {
            return null;
        }
        Direction facing = m_58900_().m_61143_(FilteredOutputBlock.FACING);
        BlockPos targetPos = f_58858_.m_121945_(facing);
        if (!f_58857_.m_46805_(targetPos)) {
            return null;
        }
        BlockEntity target = f_58857_.m_7702_(targetPos);
        return target == null
                ? null
                : target.getCapability(ForgeCapabilities.ITEM_HANDLER, facing.m_122424_()).orElse(null);
    }

    /**
     * Out-of-range slots are ignored. Example: carrying 32 of an item into slot 2 stores one of
     * that item there, and an empty carried stack clears the slot.
     */
    public void setFilter(int slot, ItemStack carried) {
        if (slot < 0 || slot >= filters.size()) {
            return;
        }
        filters.set(slot, carried.m_41619_() ? ItemStack.f_41583_ : new ItemStack(carried.m_41720_(), 1));
        m_6596_();
    }

    /**
     * Runs the parent behaviour, then invalidates networks around this position, so filter edits
     * reach TubeNetwork.
     */
    @Override
    public void m_6596_() {
        super.m_6596_();
        if (f_58857_ instanceof ServerLevel serverLevel) {
            TubeNetwork.invalidateAround(serverLevel, f_58858_);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, filters);
    }

    /**
     * Clearing resets all nine entries to the empty default first, so slots absent from the tag
     * end up empty rather than keeping old filters.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        filters.clear();
        ContainerHelper.m_18980_(tag, filters);
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("container.tobis_item_tubes.filtered_output");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new FilteredOutputMenu(containerId, inventory, this);
    }

    @Override
    public int m_6643_() {
        return filters.size();
    }

    @Override
    public boolean m_7983_() {
        return isDefaultOutput();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return filters.get(slot);
    }

    /**
     * Calls the change hook only when something was actually taken, so empty removals do not
     * invalidate networks.
     */
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack result = ContainerHelper.m_18969_(filters, slot, amount);
        if (!result.m_41619_()) {
            m_6596_();
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(filters, slot);
    }

    /**
     * Routed through setFilter, so any stack put here by a menu becomes a one-item filter and bad
     * slot numbers are ignored.
     */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        setFilter(slot, stack);
    }

    /**
     * Usable only while this exact block entity is still at its position and the player's measure
     * against the block's centre is at most 64.
     */
    @Override
    public boolean m_6542_(Player player) {
        return f_58857_ != null
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    /**
     * Empties all slots, which turns this into a default output, and notifies through the change
     * hook.
     */
    @Override
    public void m_6211_() {
        filters.clear();
        m_6596_();
    }
}
