/*
 * Runs the custom item movement for configured hoppers on the server. tick reads mode and speed
 * from HopperSettings and throttles by speed. It then picks a source side and a destination: an
 * adjacent inventory, or a linked hopper that may sit in another level. Both are wrapped as Forge
 * item handlers, and moveItems shuttles items under a per-tick batch limit. When anything moved,
 * the touched block entities are marked changed and neighbour output updates go out so comparators
 * see the new contents.
 */
package com.zalvovo.mods.verticalhoppercontrols;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;

public final class HopperTransferManager {
    /**
     * Both arrays are indexed by speed minus one. Speed 1 acts every 8 ticks moving 1 item; speed
     * 4 acts every tick; speed 5 acts every tick moving up to 2 items per phase.
     */
    private static final int[] INTERVALS = {8, 4, 2, 1, 1};
    private static final int[] BATCH_SIZES = {1, 1, 1, 1, 2};

    private HopperTransferManager() {
    }

    public static void tick(Level level, BlockPos hopperPos, BlockState state, HopperBlockEntity hopper) {
        // Only the server moves items, and only hoppers carrying a mode byte are handled here.
        if (level.f_46443_ || !HopperSettings.isConfigured(hopper)) {
            return;
        }

        // A hopper whose enabled property is false stays idle; states without that property are
        // not blocked.
        if (state.m_61138_(HopperBlock.f_54022_) && !state.m_61143_(HopperBlock.f_54022_)) {
            return;
        }

        int mode = HopperSettings.mode(hopper);
        if (mode == HopperSettings.PAUSED) {
            return;
        }

        int speed = HopperSettings.speed(hopper);
        int interval = INTERVALS[speed - 1];
        // Adding the packed position staggers hoppers so they do not all fire on the same tick.
        // With interval 4, game time 10 and packed position 6, (10 + 6) mod 4 is 0, so this hopper
        // acts; a neighbour packed as 7 waits. floorMod keeps negative sums in range.
        if (Math.floorMod(level.m_46467_() + hopperPos.m_121878_(), interval) != 0) {
            return;
        }

        Direction hopperFacing = state.m_61143_(HopperBlock.f_54021_);
        Direction sourceOffset = resolveSourceOffset(mode, hopperFacing);
        // UP pushes upward and DOWN downward; every other active mode outputs in the direction the
        // hopper faces.
        Direction destinationOffset = mode == HopperSettings.UP
                ? Direction.UP
                : mode == HopperSettings.DOWN ? Direction.DOWN : hopperFacing;
        BlockPos sourcePos = sourceOffset == null ? null : hopperPos.m_121945_(sourceOffset);
        BlockEntity sourceEntity = sourcePos == null ? null : level.m_7702_(sourcePos);
        TransferDestination destination = resolveDestination(level, hopperPos, destinationOffset, hopper);
        BlockEntity destinationEntity = destination == null ? null : destination.blockEntity();

        IItemHandler source = sourceOffset == null ? null : handler(sourceEntity, sourceOffset.m_122424_());
        IItemHandler destinationHandler = destination == null ? null : destination.itemHandler();
        // In UP mode this is the same inventory as the unlinked destination.
        IItemHandler inventoryAbove = handler(level.m_7702_(hopperPos.m_7494_()), Direction.DOWN);
        IItemHandler hopperInventory = new InvWrapper(hopper);

        int batch = BATCH_SIZES[speed - 1];
        int moved = 0;
        int movedToDestination = 0;

        // First move already-held items to the destination, then pull from the source.
        if (destinationHandler != null) {
            movedToDestination = moveItems(level, hopperPos, hopperInventory, destinationHandler, batch);
            moved += movedToDestination;
        }

        if (source != null) {
            moved += moveItems(level, hopperPos, source, hopperInventory, batch);
        }

        // Without an inventory above, fall back to vanilla's suck-in behaviour.
        if (inventoryAbove == null && HopperBlockEntity.m_155552_(level, hopper)) {
            // A vanilla suck-in counts as one move however many items it took; the count only
            // decides whether notifications fire.
            moved++;
        }

        // Items pulled this tick may leave in the same tick, but total output stays within the
        // batch: with batch 2 and one item already pushed, only one more may go.
        int remainingOutputBudget = batch - movedToDestination;
        if (destinationHandler != null && remainingOutputBudget > 0) {
            moved += moveItems(level, hopperPos, hopperInventory, destinationHandler, remainingOutputBudget);
        }

        if (moved > 0) {
            hopper.m_6596_();
            if (sourceEntity != null) {
                sourceEntity.m_6596_();
            }
            if (destinationEntity != null) {
                destinationEntity.m_6596_();
            }

            // Notify neighbours (e.g. comparators) of the changed contents.
            level.m_46717_(hopperPos, state.m_60734_());
            if (sourceEntity != null) {
                level.m_46717_(sourcePos, level.m_8055_(sourcePos).m_60734_());
            }
            if (destinationEntity != null) {
                // A linked destination may be in another level, so that level is the one notified.
                destination.level().m_46717_(destination.pos(),
                        destination.level().m_8055_(destination.pos()).m_60734_());
            }
        }
    }

    /**
     * Returns the side to pull from, or null when the mode has none.
     */
    private static Direction resolveSourceOffset(int mode, Direction hopperFacing) {
        if (mode == HopperSettings.UP) {
            return Direction.DOWN;
        }

        // NORMAL and DOWN pull from above.
        if (mode != HopperSettings.LEFT && mode != HopperSettings.RIGHT && mode != HopperSettings.BACK) {
            return Direction.UP;
        }

        // LEFT, RIGHT and BACK are relative to a horizontal facing; a downward-facing hopper has
        // no such sides, so these modes pull nothing.
        if (!hopperFacing.m_122434_().m_122479_()) {
            return null;
        }

        return switch (mode) {
            case HopperSettings.LEFT -> hopperFacing.m_122428_();
            case HopperSettings.RIGHT -> hopperFacing.m_122427_();
            case HopperSettings.BACK -> hopperFacing.m_122424_();
            default -> Direction.UP;
        };
    }

    private static TransferDestination resolveDestination(Level level, BlockPos hopperPos,
                                                          Direction destinationOffset,
                                                          HopperBlockEntity hopper) {
        Optional<HopperSettings.LinkTarget> link = HopperSettings.linkTarget(hopper);
        // A stored link overrides the adjacent destination entirely. Any failure below returns
        // null, so the hopper pushes nowhere this tick but still pulls.
        if (link.isPresent()) {
            if (!(level instanceof ServerLevel sourceLevel)) {
                return null;
            }

            HopperSettings.LinkTarget target = link.get();
            // Linking a hopper to itself is refused here as well as when the link is made.
            if (sourceLevel.m_46472_().equals(target.dimension()) && hopperPos.equals(target.pos())) {
                return null;
            }

            ServerLevel targetLevel = sourceLevel.m_7654_().m_129880_(target.dimension());
            if (targetLevel == null || !targetLevel.m_46805_(target.pos())) {
                return null;
            }

            BlockEntity targetEntity = targetLevel.m_7702_(target.pos());
            if (!(targetEntity instanceof HopperBlockEntity targetHopper)) {
                return null;
            }

            return new TransferDestination(targetLevel, target.pos(), targetEntity, new InvWrapper(targetHopper));
        }

        BlockPos destinationPos = hopperPos.m_121945_(destinationOffset);
        BlockEntity destinationEntity = level.m_7702_(destinationPos);
        // The capability is requested on the side that faces the hopper.
        IItemHandler destinationHandler = handler(destinationEntity, destinationOffset.m_122424_());
        return new TransferDestination(level, destinationPos, destinationEntity, destinationHandler);
    }

    private static IItemHandler handler(BlockEntity blockEntity, Direction side) {
        if (blockEntity == null) {
            return null;
        }

        // Hoppers are wrapped directly, so all their slots are reachable regardless of side.
        if (blockEntity instanceof HopperBlockEntity hopper) {
            return new InvWrapper(hopper);
        }

        return blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, side).resolve().orElse(null);
    }

    /**
     * Moves up to limit single items (not stacks), slot by slot, and returns how many arrived.
     * Each slot is simulated first so only what the destination accepts is extracted. For example,
     * with limit 2 and one item in slot 0, that item moves and slot 1 is asked for one more.
     */
    private static int moveItems(Level level, BlockPos fallbackDropPos, IItemHandler source, IItemHandler destination, int limit) {
        int moved = 0;

        for (int slot = 0; slot < source.getSlots() && moved < limit; slot++) {
            int requested = limit - moved;
            ItemStack simulated = source.extractItem(slot, requested, true);
            if (simulated.m_41619_()) {
                continue;
            }

            ItemStack simulatedRemainder = ItemHandlerHelper.insertItemStacked(destination, simulated, true);
            int accepted = simulated.m_41613_() - simulatedRemainder.m_41613_();
            if (accepted <= 0) {
                continue;
            }

            ItemStack extracted = source.extractItem(slot, accepted, false);
            if (extracted.m_41619_()) {
                continue;
            }

            ItemStack remainder = ItemHandlerHelper.insertItemStacked(destination, extracted, false);
            moved += extracted.m_41613_() - remainder.m_41613_();
            if (!remainder.m_41619_()) {
                // Insertion fell short of the simulation; return the rest to the source,
                // or drop it in the world if that fails too.
                ItemStack rollback = ItemHandlerHelper.insertItemStacked(source, remainder, false);
                if (!rollback.m_41619_()) {
                    HopperControls.LOGGER.error("Could not roll back {} during hopper transfer at {}; dropping it safely", rollback, fallbackDropPos);
                    // The drop point is the centre of the top face of the block at
                    // fallbackDropPos, which callers pass as the hopper's position.
                    Containers.m_18992_(level, fallbackDropPos.m_123341_() + 0.5,
                            fallbackDropPos.m_123342_() + 1.0, fallbackDropPos.m_123343_() + 0.5, rollback);
                }
            }
        }

        return moved;
    }

    /**
     * Carries the level with the position because a linked destination can be in a different
     * dimension from the hopper.
     */
    private record TransferDestination(Level level, BlockPos pos, BlockEntity blockEntity, IItemHandler itemHandler) {
    }
}
