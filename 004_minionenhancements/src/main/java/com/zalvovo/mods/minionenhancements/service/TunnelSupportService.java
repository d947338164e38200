/*
 * Keeps a tunnel being dug slice by slice supported and lit, on the server side only. It works out
 * the integer midpoint of each slice from the two corners shifted along the dig direction. Bridge
 * blocks come from the container assigned to the capability, and torches come from the player's
 * shared equipment torch slot. When either runs out, the player is told, and the worker is paused
 * only if the matching config flag is set.
 */
package com.zalvovo.mods.minionenhancements.service;

import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.zalvovo.mods.minionenhancements.CommonConfig;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipment;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipmentCapability;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Maintains support and lighting schedules for tunnel mining.
 */
public final class TunnelSupportService {
    /**
     * Places the configured bridge material at the tunnel midpoint when support is missing.
     */
    public static void maintainSupport(
            IMasterCapability cap,
            Player player,
            Level level,
            BlockPos firstCorner,
            BlockPos secondCorner,
            Direction direction,
            int sliceIndex) {
        // Runs only when the level flag is false and the worker is not paused; a negative slice
        // index means no slice has been reached yet.
        if (level.f_46443_ || cap.isPaused() || sliceIndex < 0) return;

        BlockPos sliceFirst = firstCorner.m_5484_(direction, sliceIndex);
        BlockPos sliceSecond = secondCorner.m_5484_(direction, sliceIndex);
        // Integer division truncates toward zero: x corners 3 and 6 give 4, while -3 and -6 give
        // -4. The lowest y of the two corners is used, so the position is on the tunnel floor.
        BlockPos center = new BlockPos((sliceFirst.m_123341_() + sliceSecond.m_123341_()) / 2, Math.min(sliceFirst.m_123342_(), sliceSecond.m_123342_()), (sliceFirst.m_123343_() + sliceSecond.m_123343_()) / 2);
        BlockPos feetPos = center.m_7495_();
        // The support check only runs when bridging is enabled, so a missing container is never
        // reported while bridging is off.
        if (!CommonConfig.BRIDGE_GAPS.get() || !needsSupport(level, feetPos)) return;
        if (!placeSupportFromAssignedContainer(cap, level, feetPos)) {
            stopIfConfigured(cap, player, CommonConfig.STOP_WITHOUT_SUPPORT.get(),
                    Component.m_237115_("message.tobis_minion_enhancements.no_support"));
        }
    }

    /**
     * Lights the center of the just-finished tunnel slice.
     */
    public static void lightCompletedSlice(
            IMasterCapability cap,
            Player player,
            Level level,
            BlockPos firstCorner,
            BlockPos secondCorner,
            Direction direction,
            int nextSlice) {
        // Lights the slice that was just finished, not the next one. For example, nextSlice 9 with
        // spacing 4 gives completed slice 8; 8 % 4 is 0, so it is lit. A nextSlice of 0 gives -1
        // and is skipped.
        int completedSlice = nextSlice - 1;
        int spacing = CommonConfig.TORCH_SPACING.get();
        if (level.f_46443_ || cap.isPaused() || !CommonConfig.PLACE_TORCHES.get()
                || completedSlice < 0 || completedSlice % spacing != 0) return;

        BlockPos sliceFirst = firstCorner.m_5484_(direction, completedSlice);
        BlockPos sliceSecond = secondCorner.m_5484_(direction, completedSlice);
        BlockPos floor = new BlockPos((sliceFirst.m_123341_() + sliceSecond.m_123341_()) / 2, Math.min(sliceFirst.m_123342_(), sliceSecond.m_123342_()), (sliceFirst.m_123343_() + sliceSecond.m_123343_()) / 2);
        placeScheduledTorch(cap, player, level, floor, floor.m_7495_());
    }

    /**
     * Places a torch above a support block for downward corner work, unless a torch already
     * stands at one of the corners within the torch spacing above it.
     */
    public static void lightDownwardCorner(
            IMasterCapability cap,
            Player player,
            Level level,
            BlockPos firstCorner,
            BlockPos secondCorner,
            BlockPos supportPos) {
        if (level.f_46443_ || cap.isPaused() || !CommonConfig.PLACE_TORCHES.get()) return;
        int spacing = CommonConfig.TORCH_SPACING.get();
        // Scans the spacing range of heights above the support at all four corner columns. Any
        // torch found there means this level is already lit, so nothing is placed and no message
        // is sent.
        for (int up = 1; up <= spacing; up++) {
            int y = supportPos.m_123342_() + up;
            if (level.m_8055_(new BlockPos(firstCorner.m_123341_(), y, firstCorner.m_123343_())).m_60713_(Blocks.f_50081_)
                    || level.m_8055_(new BlockPos(firstCorner.m_123341_(), y, secondCorner.m_123343_())).m_60713_(Blocks.f_50081_)
                    || level.m_8055_(new BlockPos(secondCorner.m_123341_(), y, firstCorner.m_123343_())).m_60713_(Blocks.f_50081_)
                    || level.m_8055_(new BlockPos(secondCorner.m_123341_(), y, secondCorner.m_123343_())).m_60713_(Blocks.f_50081_)) {
                return;
            }
        }
        placeScheduledTorch(cap, player, level, supportPos.m_7494_(), supportPos);
    }

    private static boolean needsSupport(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // A position needs support when it is empty or when its top face is not sturdy enough to
        // stand on.
        return state.m_60795_() || !state.m_60783_(level, pos, Direction.UP);
    }

    private static boolean placeSupportFromAssignedContainer(IMasterCapability cap, Level level, BlockPos pos) {
        BlockEntity containerEntity = level.m_7702_(cap.getContainerBlock());
        if (containerEntity == null) return false;
        IItemHandler items = containerEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
        if (items == null) return false;
        BridgeMaterialSelector.Selection selection = BridgeMaterialSelector.find(items);
        // The simulated extraction confirms that one item can really be taken before the world is
        // changed.
        if (selection == null || items.extractItem(selection.slot(), 1, true).m_41619_()) return false;
        // Flag 3 is used for the block update here and for the torch below.
        if (!level.m_7731_(pos, selection.state(), 3)) return false;

        ItemStack extracted = items.extractItem(selection.slot(), 1, false);
        // If the real extraction yields nothing, the placed block is reverted so no support is
        // created without using up an item.
        if (extracted.m_41619_()) {
            level.m_7471_(pos, false);
            return false;
        }
        return true;
    }

    private static void placeScheduledTorch(
            IMasterCapability cap,
            Player player,
            Level level,
            BlockPos torchPos,
            BlockPos supportPos) {
        // An existing torch returns early with no message.
        if (level.m_8055_(torchPos).m_60713_(Blocks.f_50081_)) return;
        // A spot that cannot be replaced, or a support without a sturdy top, also returns early
        // without reporting a shortage.
        if (!level.m_8055_(torchPos).m_247087_() || !level.m_8055_(supportPos).m_60783_(level, supportPos, Direction.UP)) return;

        // A player without the shared equipment capability maps to false, so it is reported the
        // same way as running out of torches.
        boolean placed = player.getCapability(SharedEquipmentCapability.INSTANCE).map((SharedEquipment equipment) -> {
            ItemStack torches = equipment.items().getStackInSlot(SharedEquipment.TORCH_SLOT);
            if (!torches.m_150930_(Blocks.f_50081_.m_5456_()) || torches.m_41619_()) return false;
            if (!level.m_7731_(torchPos, Blocks.f_50081_.m_49966_(), 3)) return false;
            torches.m_41774_(1);
            // Writes the shrunk stack back through the handler so the slot records the change.
            equipment.items().setStackInSlot(SharedEquipment.TORCH_SLOT, torches);
            return true;
        }).orElse(false);

        if (!placed) {
            stopIfConfigured(cap, player, CommonConfig.STOP_WITHOUT_TORCHES.get(),
                    Component.m_237115_("message.tobis_minion_enhancements.no_torches"));
        }
    }

    private static void stopIfConfigured(IMasterCapability cap, Player player, boolean stopWorker, Component message) {
        // The message is always sent. Pausing, followed by an update packet so the new paused
        // state is sent out, happens only when the flag is set.
        player.m_5661_(message, false);
        if (stopWorker) {
            cap.setPaused(true);
            cap.sendUpdatePacket();
        }
    }

    private TunnelSupportService() {}
}
