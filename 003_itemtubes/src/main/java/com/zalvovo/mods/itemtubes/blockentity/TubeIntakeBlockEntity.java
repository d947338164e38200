/*
 * Buffers up to nine stacks and pushes them into the targets of the FilteredOutputBlockEntity
 * positions returned by TubeNetwork.findOutputs. Work runs in scheduled block ticks: buffer
 * changes, loading with items and markNetworkDirty ask for one through scheduleTransferTick, and
 * runScheduledTransfer moves at most eight items per cycle, repeating every four ticks while items
 * remain. The output list is cached and rebuilt when marked dirty or 200 ticks after the last
 * scan. Each slot is offered to matching filtered outputs before default ones, and the buffer is
 * exposed as an item handler capability.
 */
package com.zalvovo.mods.itemtubes.blockentity;

import com.zalvovo.mods.itemtubes.ItemTubes;
import com.zalvovo.mods.itemtubes.network.TubeNetwork;
import com.zalvovo.mods.itemtubes.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TubeIntakeBlockEntity extends BlockEntity {
    private static final int BUFFER_SLOTS = 9;
    /**
     * Budget shared across all slots in one cycle, not per slot.
     */
    private static final int ITEMS_PER_CYCLE = 8;
    /**
     * Delay between cycles while items remain; changes and dirty marks ask for a one-tick delay
     * instead.
     */
    private static final int ACTIVE_DELAY = 4;
    /**
     * Ticks of level time an output list is reused without a dirty mark before it is rescanned.
     */
    private static final long CACHE_LIFETIME = 200L;

    /**
     * Every content change marks this block entity changed and asks for a transfer next tick; the
     * request is dropped while a tick is pending or a transfer is running.
     */
    private final ItemStackHandler buffer = new ItemStackHandler(BUFFER_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            scheduleTransferTick(1);
        }
    };

    /**
     * Invalidated in invalidateCaps and replaced with a fresh optional in reviveCaps.
     */
    private LazyOptional<ItemStackHandler> bufferCapability = LazyOptional.of(() -> buffer);
    /**
     * Empty until the first scan; networkDirty starts true so the first transfer scans.
     */
    private List<BlockPos> cachedOutputs = List.of();
    private boolean networkDirty = true;
    /**
     * Set while a tick is pending or a transfer runs, so scheduleTransferTick never queues a
     * second one.
     */
    private boolean tickScheduled;
    private long cacheExpiresAt;

    public TubeIntakeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TUBE_INTAKE.get(), pos, state);
    }

    /**
     * Restarts work for a buffer that was saved with items in it.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        if (!isBufferEmpty()) {
            scheduleTransferTick(1);
        }
    }

    /** Called from the scheduled block tick of TubeIntakeBlock. */
    public void runScheduledTransfer() {
        // Cleared because the pending tick has now fired; it is set again while items move.
        tickScheduled = false;
        if (!(f_58857_ instanceof ServerLevel serverLevel) || isBufferEmpty()) {
            return;
        }
        // Example: scanned at time 1000, the list is reused through 1199 and rescanned at 1200, or
        // sooner if networkDirty is set.
        if (networkDirty || serverLevel.m_46467_() >= cacheExpiresAt) {
            cachedOutputs = TubeNetwork.findOutputs(serverLevel, f_58858_);
            networkDirty = false;
            cacheExpiresAt = serverLevel.m_46467_() + CACHE_LIFETIME;
        }

        // Held while the transfer runs, so the buffer changes it makes ask for no one-tick delay.
        tickScheduled = true;
        // Example: with 5 items in slot 0 and 10 in slot 1, slot 0 can use 5 of the budget and
        // slot 1 at most the remaining 3.
        int remainingBudget = ITEMS_PER_CYCLE;
        for (int slot = 0; slot < buffer.getSlots() && remainingBudget > 0; slot++) {
            if (buffer.getStackInSlot(slot).m_41619_()) {
                continue;
            }
            remainingBudget -= transferPass(serverLevel, slot, remainingBudget, true);
            // Offers what is left in this slot to outputs without filters, only while budget
            // remains.
            if (remainingBudget > 0 && !buffer.getStackInSlot(slot).m_41619_()) {
                remainingBudget -= transferPass(serverLevel, slot, remainingBudget, false);
            }
        }

        // Released before rescheduling, or scheduleTransferTick would refuse the next cycle.
        tickScheduled = false;
        if (!isBufferEmpty()) {
            scheduleTransferTick(ACTIVE_DELAY);
        }
    }

    /**
     * Moves up to budget items from the slot into outputs whose filters match it,
     * or into outputs without filters when filteredPass is false.
     */
    private int transferPass(ServerLevel serverLevel, int slot, int budget, boolean filteredPass) {
        int moved = 0;
        for (BlockPos outputPos : cachedOutputs) {
            if (moved >= budget || buffer.getStackInSlot(slot).m_41619_()) {
                break;
            }
            // Skips positions failing m_46805_, block entities that are not outputs, outputs of
            // the wrong kind for this pass, and on the filtered pass outputs whose filters reject
            // the slot's item.
            if (!serverLevel.m_46805_(outputPos)
                    || !(serverLevel.m_7702_(outputPos) instanceof FilteredOutputBlockEntity output)
                    || output.isDefaultOutput() == filteredPass
                    || (filteredPass && !output.matches(buffer.getStackInSlot(slot)))) {
                continue;
            }
            IItemHandler target = output.getTargetHandler();
            if (target == null) {
                continue;
            }
            // Simulates first so only what the target says it takes is extracted; example: budget
            // 8, moved 3 and a slot of 10 give an attempt of 5.
            int attemptCount = Math.min(budget - moved, buffer.getStackInSlot(slot).m_41613_());
            ItemStack simulated = buffer.extractItem(slot, attemptCount, true);
            ItemStack simulatedRemainder = ItemHandlerHelper.insertItemStacked(target, simulated, true);
            int accepted = simulated.m_41613_() - simulatedRemainder.m_41613_();
            if (accepted <= 0) {
                continue;
            }

            // Real move of the accepted count; the real insert may still take less than the
            // simulation did.
            ItemStack extracted = buffer.extractItem(slot, accepted, false);
            ItemStack remainder = ItemHandlerHelper.insertItemStacked(target, extracted, false);
            moved += extracted.m_41613_() - remainder.m_41613_();
            if (!remainder.m_41619_()) {
                // Leftovers go back into the buffer; whatever the buffer cannot take is dropped at
                // the intake and logged.
                ItemStack overflow = ItemHandlerHelper.insertItemStacked(buffer, remainder, false);
                if (!overflow.m_41619_()) {
                    Containers.m_18992_(serverLevel, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, overflow);
                    ItemTubes.LOGGER.error("Tube intake rollback overflow at {}", f_58858_);
                }
            }
        }
        return moved;
    }

    /**
     * Forces a rescan on the next transfer, and asks for a tick only when there is something to
     * move.
     */
    public void markNetworkDirty() {
        networkDirty = true;
        if (!isBufferEmpty()) {
            scheduleTransferTick(1);
        }
    }

    /**
     * Otherwise schedules a tick for this block entity's own block at its position after delay
     * ticks.
     */
    public void scheduleTransferTick(int delay) {
        if (tickScheduled || !(f_58857_ instanceof ServerLevel)) {
            return;
        }
        tickScheduled = true;
        f_58857_.m_186460_(f_58858_, m_58900_().m_60734_(), delay);
    }

    /** Drops every buffered stack into the world and empties the buffer. */
    public void dropBufferedItems() {
        // Does nothing on the client; each stack is dropped as a copy and its slot is then
        // cleared, so no stack is dropped twice.
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        for (int slot = 0; slot < buffer.getSlots(); slot++) {
            ItemStack stack = buffer.getStackInSlot(slot);
            if (!stack.m_41619_()) {
                Containers.m_18992_(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5, stack.m_41777_());
                buffer.setStackInSlot(slot, ItemStack.f_41583_);
            }
        }
    }

    private boolean isBufferEmpty() {
        for (int slot = 0; slot < buffer.getSlots(); slot++) {
            if (!buffer.getStackInSlot(slot).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("buffer", buffer.serializeNBT());
    }

    /**
     * The output list is not saved, so loading always marks the network dirty to force a rescan.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("buffer")) {
            buffer.deserializeNBT(tag.m_128469_("buffer"));
        }
        networkDirty = true;
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        bufferCapability.invalidate();
    }

    @Override
    public void reviveCaps() {
        super.reviveCaps();
        bufferCapability = LazyOptional.of(() -> buffer);
    }

    /**
     * The buffer is returned for the item handler capability on any side, including a null side.
     */
    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        if (capability == ForgeCapabilities.ITEM_HANDLER) {
            return bufferCapability.cast();
        }
        return super.getCapability(capability, side);
    }
}
