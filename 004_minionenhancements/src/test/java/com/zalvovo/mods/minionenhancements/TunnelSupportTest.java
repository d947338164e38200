/*
 * Checks the support added to the minion mining orders. Floor gaps under a Mine Ahead tunnel are
 * filled from the master's assigned chest, and both tunnels and Mine Down stair shafts get torches
 * from the owner's shared torch slot. Each test sets an order on the owner's master capability,
 * ticks the server, and reads blocks, chest counts, the remaining torches and the owner's chat
 * messages. STOP_WITHOUT_SUPPORT is restored after every test because one test turns it off.
 */
package com.zalvovo.mods.minionenhancements;

import static com.zalvovo.mods.minionenhancements.SharedEquipmentTest.equipment;
import static com.zalvovo.mods.minionenhancements.SharedEquipmentTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.orders.MineAheadOrder;
import com.ombremoon.minionsremastered.orders.MineDownOrder;
import com.ombremoon.minionsremastered.registry.CommonRegistry;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipment;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Mine Ahead bridges floor gaps from the assigned chest; tunnels and stair shafts get torches from the shared slot. */
class TunnelSupportTest {
    /**
     * Kept away from the tunnel column at x = 0 and the shaft area.
     */
    private static final BlockPos CHEST = new BlockPos(5, 64, 0);
    private ServerLevel level;
    private ServerPlayer owner;
    private IMasterCapability master;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void newWorld() {
        level = Host.resetWorld().m_129783_();
        owner = Host.join("Owner", 0);
        // Orders, the assigned chest and the paused flag are all read and set through this
        // capability.
        master = owner.getCapability(CommonRegistry.MASTER_CAPABILITY).orElseThrow(IllegalStateException::new);
        Host.tick(1);
    }

    @AfterEach
    void defaults() {
        // Resets the value after every test, so the test that switches it off cannot affect the
        // others.
        CommonConfig.STOP_WITHOUT_SUPPORT.set(true);
    }

    private void torches(int count) {
        // A count of 0 stores the empty stack rather than a torch stack of size zero.
        equipment(owner).items().setStackInSlot(SharedEquipment.TORCH_SLOT, count == 0 ? ItemStack.f_41583_ : new ItemStack(item("torch"), count));
    }

    private int torchesLeft() {
        return equipment(owner).items().getStackInSlot(SharedEquipment.TORCH_SLOT).m_41613_();
    }

    /** A tunnel one wide and two high along +z from z = 3, with a stone floor under the given slices. */
    private void tunnel(int depth, int... floored) {
        // Only the listed slices get a floor at y = 63; for example tunnel(3, 0, 2) floors z = 3
        // and z = 5 and leaves a gap at z = 4.
        for (int slice : floored) level.m_46597_(new BlockPos(0, 63, 3 + slice), Blocks.f_50069_.m_49966_());
        // The two positions are the lower and upper block of the first slice at z = 3; depth is
        // the number of slices.
        master.setOrder(new MineAheadOrder(new BlockPos(0, 64, 3), new BlockPos(0, 65, 3), Direction.SOUTH, depth));
    }

    private boolean torchAt(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50081_);
    }

    @Test
    void aHoleUnderTheTunnelIsBridgedWithABlockFromTheAssignedChest() {
        level.m_46597_(CHEST, Blocks.f_50087_.m_49966_());
        Container chest = (Container) level.m_7702_(CHEST);
        // Two of one block go in slot 0 and three of the other in slot 1.
        chest.m_6836_(0, new ItemStack(Blocks.f_50652_, 2));
        chest.m_6836_(1, new ItemStack(Blocks.f_50493_, 3));
        master.setContainerBlock(CHEST);
        torches(10);
        tunnel(3, 0, 2);
        Host.tick(4);
        // Dirt comes before cobblestone, whatever slot it is in.
        assertTrue(level.m_8055_(new BlockPos(0, 63, 4)).m_60713_(Blocks.f_50493_));
        // One block was taken from slot 1 (3 to 2), while slot 0 keeps its 2.
        assertEquals(2, chest.m_8020_(1).m_41613_());
        assertEquals(2, chest.m_8020_(0).m_41613_());
        // A bridged gap does not pause the order.
        assertFalse(master.isPaused());
    }

    @Test
    void withoutABlockTheOwnerIsToldAndTheOrderPausesOnBothSides() {
        torches(10);
        // With no floor and no chest assigned, the first slice already needs a block that cannot
        // be found.
        tunnel(3);
        Host.tick(1);
        assertTrue(owner.messages.contains("chat: Your minions could not bridge a gap: the assigned chest has no suitable block."));
        assertTrue(master.isPaused());
        // The client-side copy of the master capability must also report the pause, so the flag
        // reaches the client.
        assertTrue(Minecraft.m_91087_().f_91074_.getCapability(CommonRegistry.MASTER_CAPABILITY).orElseThrow(IllegalStateException::new).isPaused());
    }

    @Test
    void withStopWithoutSupportOffTheOrderGoesOnAfterTheMessage() {
        CommonConfig.STOP_WITHOUT_SUPPORT.set(false);
        torches(10);
        tunnel(3);
        Host.tick(1);
        assertTrue(owner.messages.contains("chat: Your minions could not bridge a gap: the assigned chest has no suitable block."));
        assertFalse(master.isPaused());
    }

    @Test
    void aTunnelGetsATorchFromTheSharedSlotEveryEightSlices() {
        torches(10);
        // Every slice is floored, so only torches are used: slices 0 and 8 (z = 3 and z = 11) get
        // one each, leaving 10 − 2 = 8.
        tunnel(10, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        Host.tick(12);
        assertTrue(torchAt(0, 64, 3));
        assertTrue(torchAt(0, 64, 11));
        // The slice right after a torch gets none.
        assertFalse(torchAt(0, 64, 4));
        assertEquals(8, torchesLeft());
    }

    @Test
    void withoutTorchesTheOwnerIsToldAndTheOrderPauses() {
        tunnel(3, 0, 1, 2);
        Host.tick(2);
        // Only one message arrives even though two ticks pass.
        assertEquals(List.of("chat: Your minions could not place a torch: the shared torch slot is empty."), owner.messages);
        assertTrue(master.isPaused());
    }

    @Test
    void aStairShaftGetsATorchOnAStepWhenNoneIsWithinTheSpacingAbove() {
        torches(10);
        master.setOrder(new MineDownOrder(new BlockPos(0, 60, 0), new BlockPos(2, 60, 2), 0, 1));
        Host.tick(9);
        // The stairway starts at corner 0 (max x, max z), one step a layer round the eight wall blocks.
        assertSame(Blocks.f_50652_, level.m_8055_(new BlockPos(2, 60, 2)).m_60734_());
        assertSame(Blocks.f_50652_, level.m_8055_(new BlockPos(1, 59, 2)).m_60734_());
        // The first step at (2, 60, 2) gets a torch on top at y = 61, while the next step down at
        // (1, 59, 2) gets none above it.
        assertTrue(torchAt(2, 61, 2));
        assertFalse(torchAt(1, 60, 2));
        // The stairway comes back round to corner 0 at y = 52, eight layers down, and gets the
        // second torch above it at y = 53; two torches used leaves 8.
        assertTrue(torchAt(2, 53, 2));
        assertEquals(8, torchesLeft());
    }
}
