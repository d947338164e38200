// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.InvWrapper;

/** Five slots; every 8 ticks, unless locked by redstone, it pushes one item ahead and pulls one in from above. */
public class HopperBlockEntity extends BaseContainerBlockEntity implements Hopper {
    private int cooldownTime = -1;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.HOPPER, pos, state, 5);
    }

    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        cooldownTime = tag.m_128451_("TransferCooldown");
    }

    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("TransferCooldown", cooldownTime);
    }

    protected Component m_6820_() {
        return Component.m_237115_("container.hopper");
    }

    protected AbstractContainerMenu m_6555_(int containerId, Inventory inventory) {
        return new HopperMenu(containerId, inventory, this);
    }

    public double m_6343_() {
        return f_58858_.m_123341_() + 0.5;
    }

    public double m_6358_() {
        return f_58858_.m_123342_() + 0.5;
    }

    public double m_6446_() {
        return f_58858_.m_123343_() + 0.5;
    }

    /** The server ticker. */
    public static void m_155573_(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        if (--hopper.cooldownTime > 0) return;
        hopper.cooldownTime = 0;
        if (!state.m_61143_(HopperBlock.f_54022_)) return;
        boolean moved = !hopper.m_7983_() && ejectItems(level, pos, state, hopper);
        if (!hopper.isFull()) moved |= m_155552_(level, hopper);
        if (moved) {
            hopper.cooldownTime = 8;
            hopper.m_6596_();
        }
    }

    private boolean isFull() {
        for (ItemStack stack : items) if (stack.m_41619_() || stack.m_41613_() < stack.m_41741_()) return false;
        return true;
    }

    /** One item of the first stack that fits goes into the container the hopper faces. */
    private static boolean ejectItems(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        Direction facing = state.m_61143_(HopperBlock.f_54021_);
        IItemHandler target = handlerAt(level, pos.m_121945_(facing), facing.m_122424_());
        if (target == null) return false;
        for (int slot = 0; slot < hopper.m_6643_(); slot++) {
            if (hopper.m_8020_(slot).m_41619_()) continue;
            // A hopper filled here gets no transfer cooldown, unlike vanilla, which gives an empty
            // receiving hopper its 8-tick cooldown.
            if (ItemHandlerHelper.insertItem(target, hopper.m_8020_(slot).m_255036_(1), false).m_41619_()) {
                hopper.m_7407_(slot, 1);
                return true;
            }
        }
        return false;
    }

    /** One item from the container above, or else the item entities lying on top. */
    public static boolean m_155552_(Level level, Hopper hopper) {
        IItemHandler into = new InvWrapper(hopper);
        BlockPos above = new BlockPos((int) Math.floor(hopper.m_6343_()), (int) Math.floor(hopper.m_6358_()) + 1, (int) Math.floor(hopper.m_6446_()));
        IItemHandler source = handlerAt(level, above, Direction.DOWN);
        if (source != null) {
            for (int slot = 0; slot < source.getSlots(); slot++) {
                ItemStack one = source.extractItem(slot, 1, true);
                if (!one.m_41619_() && ItemHandlerHelper.insertItem(into, one, false).m_41619_()) {
                    source.extractItem(slot, 1, false);
                    return true;
                }
            }
            return false;
        }
        if (!(level instanceof ServerLevel serverLevel)) return false;
        for (Entity entity : serverLevel.entities()) {
            if (!(entity instanceof ItemEntity item) || item.m_213877_() || Math.abs(item.m_20185_() - hopper.m_6343_()) > 0.5
                    || Math.abs(item.m_20189_() - hopper.m_6446_()) > 0.5 || item.m_20186_() < hopper.m_6358_() || item.m_20186_() > hopper.m_6358_() + 1.5) continue;
            int before = item.m_32055_().m_41613_();
            ItemStack rest = ItemHandlerHelper.insertItem(into, item.m_32055_().m_41777_(), false);
            item.m_32045_(rest);
            if (rest.m_41619_()) item.remove();
            // A partly taken stack counts as a move here, whereas vanilla reports a move only when
            // the whole stack was taken and otherwise tries the next entity.
            if (rest.m_41613_() < before) return true;
        }
        return false;
    }

    /** Forge's item handler of the block entity there, or its vanilla container. */
    private static IItemHandler handlerAt(Level level, BlockPos pos, Direction side) {
        // Only block entities are found here, whereas vanilla also reaches the composter and
        // container entities such as chest and hopper minecarts.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity == null) return null;
        IItemHandler handler = blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, side).orElse(null);
        return handler != null || !(blockEntity instanceof Container container) ? handler : new InvWrapper(container);
    }
}
