/*
 * The container behind the chunk anchor screen holds the anchor block entity, four synced ints and
 * the player's 36 inventory slots, with no item slots for the anchor itself. The buffer
 * constructor reads a position, looks up the block entity in the player's level and backs the ints
 * with a local SimpleContainerData. The full constructor takes whatever ContainerData it is given
 * and registers it with m_38884_. The accessors decode those ints for the screen. The validity
 * check ends the menu once the block is gone or the player is more than 8 blocks from it.
 */
package com.zalvovo.mods.chunkanchor.menu;

import com.zalvovo.mods.chunkanchor.blockentity.ChunkAnchorBlockEntity;
import com.zalvovo.mods.chunkanchor.registry.ModContent;
import com.zalvovo.mods.chunkanchor.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ChunkAnchorMenu extends AbstractContainerMenu {
    private final ChunkAnchorBlockEntity anchor;
    private final ContainerData data;

    public ChunkAnchorMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
        // findAnchor throws instead of returning null, so a menu opened at a position without an
        // anchor fails immediately rather than later in the accessors.
        this(containerId, inventory, findAnchor(inventory, buffer.m_130135_()), new SimpleContainerData(4));
    }

    public ChunkAnchorMenu(int containerId, Inventory inventory, ChunkAnchorBlockEntity anchor, ContainerData data) {
        super(ModMenus.CHUNK_ANCHOR.get(), containerId);
        this.anchor = anchor;
        this.data = data;
        this.m_38884_(data);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 fill the three main rows as menu slots 0 to 26. For
                // example, row 1, column 2 is inventory index 20, drawn at x 44, y 137.
                this.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 119 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 become menu slots 27 to 35 in a separate row at y 177, which
            // is the split quick-move relies on.
            this.m_38897_(new Slot(inventory, col, 8 + col * 18, 177));
        }
    }

    private static ChunkAnchorBlockEntity findAnchor(Inventory inventory, BlockPos pos) {
        if (inventory.f_35978_.m_9236_().m_7702_(pos) instanceof ChunkAnchorBlockEntity anchor) return anchor;
        throw new IllegalStateException("Chunk Anchor block entity missing at " + pos);
    }

    public BlockPos anchorPos() {
        return this.anchor.m_58899_();
    }

    public ChunkAnchorBlockEntity anchor() {
        return this.anchor;
    }

    /**
     * The data ints are: 0 is the active flag (nonzero means active), 1 the remaining seconds, 2
     * the radius, and 3 whether this player may manage the anchor.
     */
    public boolean active() {
        return this.data.m_6413_(0) != 0;
    }

    public int remainingSeconds() {
        return this.data.m_6413_(1);
    }

    public int radius() {
        return this.data.m_6413_(2);
    }

    public boolean canManage() {
        return this.data.m_6413_(3) != 0;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The block at the anchor's position must still be the chunk anchor block, and 64.0 is
        // compared against a squared distance, so the player must be within 8 blocks of the
        // block's centre.
        return player.m_9236_().m_8055_(this.anchor.m_58899_()).m_60713_(ModContent.CHUNK_ANCHOR.get())
                && player.m_20275_(this.anchor.m_58899_().m_123341_() + 0.5,
                this.anchor.m_58899_().m_123342_() + 0.5,
                this.anchor.m_58899_().m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click moves a stack between the main rows and the hotbar. It returns empty when
        // the slot is empty or the merge fails, and otherwise returns a copy taken before the
        // move.
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return copy;
        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();
        // Slots 0-26 are the main inventory, 27-35 the hotbar
        if (index < 27) {
            if (!this.m_38903_(stack, 27, 36, false)) return ItemStack.f_41583_;
        } else if (!this.m_38903_(stack, 0, 27, false)) {
            return ItemStack.f_41583_;
        }
        // A slot emptied by the move is cleared; a partly moved stack only needs the slot notified
        // of the change.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
