/*
 * Runs one player's farm action across a flat rectangle of the selection, handling at most a
 * configured number of positions per server tick. Each tick moves a cursor row by row through the
 * rectangle and sends each loaded position to either harvestAndReplant or plantHeldSeed. Those
 * methods update shared counters and may end the run by setting complete, with an optional
 * stopReason. Drops gathered in a tick are merged into collectedDrops and handed to the player at
 * the end of that tick. When the cursor passes the last position, or a step stops the run, finish
 * reports the outcome.
 */
package com.zalvovo.mods.farmutilities.server;

import com.zalvovo.mods.farmutilities.FarmConfig;
import com.zalvovo.mods.farmutilities.common.FarmActionType;
import com.zalvovo.mods.farmutilities.common.FarmSelection;
import com.zalvovo.mods.farmutilities.common.crop.CropDefinition;
import com.zalvovo.mods.farmutilities.common.crop.CropRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

final class FarmOperation {
    /**
     * Bit flags used for every block write in this class: 2 sends the change to clients and 16
     * suppresses neighbour shape updates, so the surrounding farmland and crops are not
     * re-evaluated on each write.
     */
    private static final int SAFE_CROP_UPDATE = 2 | 16;

    private final FarmSelection selection;
    private final FarmActionType action;
    private final Item plantingSeed;
    private final ResourceKey<Level> dimension;
    /**
     * Drops buffered between ticks and merged into full-size stacks, so that one delivery per tick
     * inserts as few stacks as possible.
     */
    private final List<ItemStack> collectedDrops = new ArrayList<>();
    /**
     * Index of the next position to visit, from 0 up to selection.area(); positionAt turns it into
     * coordinates.
     */
    private int cursor;
    private int ticks;
    private int harvested;
    private int replanted;
    private int planted;
    private int immature;
    private int invalid;
    private int missingSeed;
    private int protectedBlocks;
    private boolean complete;
    /**
     * Set only when a step aborts the run; when it is non-null, finish shows it in place of the
     * summary counts.
     */
    private Component stopReason;

    FarmOperation(FarmSelection selection, FarmActionType action, Item plantingSeed,
            ResourceKey<Level> dimension) {
        this.selection = selection;
        this.action = action;
        this.plantingSeed = plantingSeed;
        this.dimension = dimension;
    }

    /**
     * Processes the next batch of positions, delivers that batch's drops, and calls finish once in
     * the tick where the run ends; after that, calls return at once.
     */
    void tick(ServerPlayer player) {
        if (complete) {
            return;
        }
        // Leaving the starting dimension aborts the run, and finish is given the original
        // dimension's level, so the feedback effects play where the selection is.
        if (!player.m_9236_().m_46472_().equals(dimension)) {
            stopReason = Component.m_237115_("message.tobis_farm_utilities.dimension_changed");
            complete = true;
            finish(player, player.m_20194_().m_129880_(dimension));
            return;
        }
        ServerLevel level = player.m_284548_();
        int limit = FarmConfig.OPERATIONS_PER_TICK.get();
        // The loop also stops as soon as a step sets complete, so the positions after an abort are
        // not visited.
        for (int processed = 0; processed < limit && cursor < selection.area() && !complete; processed++) {
            BlockPos pos = positionAt(cursor++);
            // Only a position that fails this bounds check or is not loaded counts as invalid, so
            // the summary's invalid figure also includes unloaded positions.
            if (!isInsideSelection(pos)) {
                invalid++;
                continue;
            }
            if (!level.m_46805_(pos)) {
                invalid++;
                continue;
            }
            if (action == FarmActionType.HARVEST_REPLANT) {
                harvestAndReplant(player, level, pos);
            } else {
                plantHeldSeed(player, level, pos);
            }
        }
        ticks++;
        deliverDrops(player);
        // Reaching the end of the selection is detected after the batch, so the last batch and the
        // summary can happen in the same tick.
        if (!complete && cursor >= selection.area()) {
            complete = true;
        }
        // The progress message appears once every 20 ticks while the run is still going; for
        // example, it shows cursor/area, such as 40 of 100.
        if (!complete && ticks % 20 == 0) {
            player.m_5661_(Component.m_237110_(
                    "message.tobis_farm_utilities.progress", cursor, selection.area()), true);
        }
        if (complete) {
            finish(player, level);
        }
    }

    boolean isComplete() {
        return complete;
    }

    /**
     * Checks the held tool again before every position, because the player can switch items or
     * wear the hoe down during a run that lasts several ticks.
     */
    private void harvestAndReplant(ServerPlayer player, ServerLevel level, BlockPos pos) {
        ItemStack tool = player.m_21205_();
        if (!(tool.m_41720_() instanceof HoeItem)) {
            stopReason = Component.m_237115_("message.tobis_farm_utilities.hold_hoe");
            complete = true;
            return;
        }
        // Stops while the damageable hoe still has at least one point of durability left. For
        // example, a maximum of 250 with a damage of 249 leaves 1, which stops the run, so
        // harvesting never breaks the tool.
        if (tool.m_41763_() && tool.m_41776_() - tool.m_41773_() <= 1) {
            stopReason = Component.m_237115_("message.tobis_farm_utilities.tool_low");
            complete = true;
            return;
        }
        BlockState state = level.m_8055_(pos);
        Optional<CropDefinition> optional = CropRegistry.find(state);
        if (optional.isEmpty()) {
            invalid++;
            return;
        }
        CropDefinition crop = optional.get();
        if (!crop.isMature(state)) {
            immature++;
            return;
        }
        // Both the level's permission check and the player's may-use-item-at check must pass; a
        // refusal is counted as a protected block and leaves the crop untouched.
        if (!level.m_7966_(player, pos) || !player.m_36204_(pos, Direction.UP, tool)) {
            protectedBlocks++;
            return;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        List<ItemStack> drops = Block.m_49874_(state, level, pos, blockEntity, player, tool);
        // Drops are computed before the block changes. Replanting is allowed for a persistent
        // plant, with the ability flag f_35937_, or when a matching seed is among the drops or in
        // the inventory.
        boolean replantAllowed = crop.persistentPlant() || player.m_150110_().f_35937_
                || containsItem(drops, crop.seedItem()) || inventoryContains(player, crop.seedItem());
        // A persistent plant is reset in place to its starting state, with no place event and no
        // seed used.
        if (crop.persistentPlant()) {
            level.m_7731_(pos, crop.resetState(state), SAFE_CROP_UPDATE);
            replanted++;
        } else if (replantAllowed) {
            // Clears the crop to whatever its fluid state leaves behind before taking the
            // snapshot, so a cancelled place event restores a cleared block and not the mature
            // crop.
            BlockState clearedState = state.m_60819_().m_76188_();
            level.m_7731_(pos, clearedState, SAFE_CROP_UPDATE);
            // The snapshot records the cleared block; the reset crop state is written next, and
            // the place event then judges that write.
            BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
            level.m_7731_(pos, crop.resetState(state), SAFE_CROP_UPDATE);
            // When a place handler cancels, the cleared block is restored and counted as
            // protected, but the harvest still counts and the drops are still kept.
            if (ForgeEventFactory.onBlockPlace(player, snapshot, Direction.UP)) {
                snapshot.restore(true, false);
                protectedBlocks++;
            } else {
                if (!player.m_150110_().f_35937_) {
                    // A seed is taken from this harvest's own drops first, then from the
                    // inventory. This runs before addDrops, so the seed used is not also
                    // delivered.
                    if (!consumeFromDrops(drops, crop.seedItem())) {
                        consumeFromInventory(player, crop.seedItem());
                    }
                }
                replanted++;
            }
        } else {
            // No seed is available, so the crop is only cleared and the spot is counted under
            // missingSeed.
            level.m_7731_(pos, state.m_60819_().m_76188_(), SAFE_CROP_UPDATE);
            missingSeed++;
        }

        // Every branch that reaches here adds drops, counts a harvest, and costs the tool one
        // point of durability unless f_35937_ is set.
        addDrops(drops);
        harvested++;
        if (!player.m_150110_().f_35937_) {
            tool.m_41622_(1, player, owner -> owner.m_21190_(InteractionHand.MAIN_HAND));
        }
    }

    private void plantHeldSeed(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // With no seed recorded, the run ends without a stopReason, so finish shows the plant
        // summary.
        if (plantingSeed == null) {
            complete = true;
            return;
        }
        Optional<CropDefinition> optional = CropRegistry.findBySeed(plantingSeed);
        if (optional.isEmpty()) {
            stopReason = Component.m_237115_("message.tobis_farm_utilities.hold_seed");
            complete = true;
            return;
        }
        CropDefinition crop = optional.get();
        if (!crop.canPlantAt(level, pos)) {
            invalid++;
            return;
        }
        if (!player.m_150110_().f_35937_ && !inventoryContains(player, plantingSeed)) {
            stopReason = Component.m_237115_("message.tobis_farm_utilities.out_of_seed");
            complete = true;
            return;
        }
        // Writes the planting state and then fires the place event; if it is cancelled, the
        // snapshot puts the previous block back and no seed is used.
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        level.m_7731_(pos, crop.plantingState(), SAFE_CROP_UPDATE);
        if (ForgeEventFactory.onBlockPlace(player, snapshot, Direction.UP)) {
            snapshot.restore(true, false);
            protectedBlocks++;
            return;
        }
        if (!player.m_150110_().f_35937_) {
            consumeFromInventory(player, plantingSeed);
        }
        planted++;
    }

    /**
     * Delivers any drops that are still buffered, then sends either the stop reason or the summary
     * for the action type.
     */
    private void finish(ServerPlayer player, ServerLevel level) {
        deliverDrops(player);
        if (stopReason != null) {
            player.m_5661_(stopReason, true);
        } else if (action == FarmActionType.HARVEST_REPLANT) {
            player.m_5661_(Component.m_237110_(
                    "message.tobis_farm_utilities.harvest_done", harvested, replanted, immature,
                    missingSeed, protectedBlocks), true);
        } else {
            player.m_5661_(Component.m_237110_(
                    "message.tobis_farm_utilities.plant_done", planted, invalid, protectedBlocks), true);
        }
        // Sound and particles play only when the config allows it and at least one crop was
        // harvested or planted.
        if (FarmConfig.COMPLETION_FEEDBACK.get() && (harvested > 0 || planted > 0)) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 0.35F, 1.35F);
            level.m_8767_(ParticleTypes.f_123748_, selection.centerX(),
                    selection.centerY() + 0.6D, selection.centerZ(), 6, 0.45D, 0.2D, 0.45D, 0.02D);
        }
    }

    /**
     * Walks the rectangle in row-major order at the minimum y. For example, with width 5, index 7
     * gives x = minX + 2 and z = minZ + 1.
     */
    private BlockPos positionAt(int index) {
        int x = selection.min().m_123341_() + index % selection.width();
        int z = selection.min().m_123343_() + index / selection.width();
        return new BlockPos(x, selection.min().m_123342_(), z);
    }

    /**
     * Rejects any position off the selection's floor or outside its x/z bounds, as a guard on the
     * index-to-position mapping.
     */
    private boolean isInsideSelection(BlockPos pos) {
        return pos.m_123342_() == selection.min().m_123342_()
                && pos.m_123341_() >= selection.min().m_123341_() && pos.m_123341_() <= selection.max().m_123341_()
                && pos.m_123343_() >= selection.min().m_123343_() && pos.m_123343_() <= selection.max().m_123343_();
    }

    /**
     * Copies each non-empty drop, tops up existing stacks of the same item and components, and
     * then appends the rest in chunks of at most the stack limit.
     */
    private void addDrops(List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            if (drop.m_41619_()) {
                continue;
            }
            ItemStack remaining = drop.m_41777_();
            for (ItemStack existing : collectedDrops) {
                if (!ItemStack.m_150942_(existing, remaining)) {
                    continue;
                }
                // Moves only what fits. For example, an existing 60 with a limit of 64 and an
                // incoming 10 moves 4, leaving 6 for a new stack.
                int movable = Math.min(remaining.m_41613_(), existing.m_41741_() - existing.m_41613_());
                if (movable > 0) {
                    existing.m_41769_(movable);
                    remaining.m_41774_(movable);
                }
                if (remaining.m_41619_()) {
                    break;
                }
            }
            // Splits off stacks no larger than the item's stack limit until the copy is empty.
            while (!remaining.m_41619_()) {
                collectedDrops.add(remaining.m_41620_(Math.min(remaining.m_41613_(), remaining.m_41741_())));
            }
        }
    }

    /**
     * Tries to add a copy of each buffered stack to the inventory; whatever does not fit is
     * dropped at the player.
     */
    private void deliverDrops(ServerPlayer player) {
        for (ItemStack stack : collectedDrops) {
            ItemStack remaining = stack.m_41777_();
            if (!player.m_150109_().m_36054_(remaining) && !remaining.m_41619_()) {
                player.m_36176_(remaining, false);
            }
        }
        // Clearing after each delivery means a stack is never handed over twice, whether the
        // delivery came from tick or from finish.
        collectedDrops.clear();
    }

    private static boolean containsItem(List<ItemStack> stacks, Item item) {
        // A null item never matches, which covers a crop definition without a seed item.
        return item != null && stacks.stream().anyMatch(stack -> stack.m_150930_(item) && !stack.m_41619_());
    }

    /**
     * Takes one item from the first matching non-empty stack in the drop list, changing that list
     * in place.
     */
    private static boolean consumeFromDrops(List<ItemStack> stacks, Item item) {
        for (ItemStack stack : stacks) {
            if (stack.m_150930_(item) && !stack.m_41619_()) {
                stack.m_41774_(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks every inventory slot for the item and returns false for a null item.
     */
    private static boolean inventoryContains(ServerPlayer player, Item item) {
        if (item == null) {
            return false;
        }
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            if (player.m_150109_().m_8020_(slot).m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes one item from the first matching non-empty slot and marks the inventory as changed.
     */
    private static boolean consumeFromInventory(ServerPlayer player, Item item) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(item) && !stack.m_41619_()) {
                stack.m_41774_(1);
                player.m_150109_().m_6596_();
                return true;
            }
        }
        return false;
    }
}
