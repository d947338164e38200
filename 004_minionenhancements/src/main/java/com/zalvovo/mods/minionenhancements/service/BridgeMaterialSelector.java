/*
 * Chooses an inventory slot and block state to use as bridge material. find first tries each
 * PRIORITY block in list order through findBlock, and only when none is held does it scan for any
 * block item that passes isSafeDisposable. It returns null when nothing qualifies, so callers must
 * handle the absence.
 */
package com.zalvovo.mods.minionenhancements.service;

import java.util.List;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;

public final class BridgeMaterialSelector {

    /**
     * List order is the preference order: the earliest block held anywhere wins, even if a later
     * one sits in a lower slot.
     */
    private static final List<Block> PRIORITY = List.of(Blocks.f_50493_, Blocks.f_50652_, Blocks.f_152551_, Blocks.f_50069_);

    public static Selection find(IItemHandler inventory) {
        for (Block preferred : PRIORITY) {
            // For example, if slot 5 holds the first PRIORITY block and slot 0 the second, slot 5
            // is returned.
            Selection selection = findBlock(inventory, preferred);
            if (selection != null) return selection;
        }
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            ItemStack stack = inventory.getStackInSlot(slot);
            // The fallback takes the lowest-numbered slot that passes, with no further ranking
            // between candidates.
            if (stack.m_41720_() instanceof BlockItem blockItem && isSafeDisposable(blockItem.m_40614_())) {
                return new Selection(slot, blockItem.m_40614_().m_49966_());
            }
        }
        return null;
    }

    private static Selection findBlock(IItemHandler inventory, Block wanted) {
        Item item = wanted.m_5456_();
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            if (inventory.getStackInSlot(slot).m_150930_(item)) {
                return new Selection(slot, wanted.m_49966_());
            }
        }
        return null;
    }

    private static boolean isSafeDisposable(Block block) {
        BlockState state = block.m_49966_();
        // FallingBlock subclasses are excluded, as is any state for which m_155947_ holds;
        // m_60815_ must hold, and the state must carry at least one of the four tags.
        return !(block instanceof FallingBlock)
                && !state.m_155947_()
                && state.m_60815_()
                && (state.m_204336_(BlockTags.f_13061_) || state.m_204336_(BlockTags.f_13062_)
                || state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_198156_));
    }

    public record Selection(int slot, BlockState state) {
    }

    private BridgeMaterialSelector() {
    }
}
