/*
 * Puts one minion owned by the joined player into a fresh world, gives the owner's master
 * capability an order, and ticks until the target block breaks. Tick counts, the held tool and the
 * drops are then compared with what the owner's shared tools imply. Tools go straight into
 * SharedEquipment slots through the helpers imported from SharedEquipmentTest. A Forge BreakSpeed
 * listener, added once at boot, doubles break speed only while forgeDoublesSpeed is set, and every
 * test resets that flag.
 */
package com.zalvovo.mods.minionenhancements;

import static com.zalvovo.mods.minionenhancements.SharedEquipmentTest.equipment;
import static com.zalvovo.mods.minionenhancements.SharedEquipmentTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.minion.Minion;
import com.ombremoon.minionsremastered.orders.ChopOrder;
import com.ombremoon.minionsremastered.orders.MineAheadOrder;
import com.ombremoon.minionsremastered.orders.MineDownOrder;
import com.ombremoon.minionsremastered.orders.MinionOrder;
import com.ombremoon.minionsremastered.registry.CommonRegistry;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipment;
import com.zalvovo.mods.minionenhancements.service.ToolMechanics;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Minions on chop, mine-ahead and mine-down orders work with the owner's shared tools. */
class MinionWorkTest {
    private static final BlockPos TARGET = new BlockPos(0, 64, 5);
    /**
     * Static because the listener registered in boot outlives each test; newWorld clears it.
     */
    private static boolean forgeDoublesSpeed;
    private ServerLevel level;
    private ServerPlayer owner;
    private IMasterCapability master;
    private Minion minion;

    @BeforeAll
    static void boot() {
        Host.boot();
        MinecraftForge.EVENT_BUS.addListener((PlayerEvent.BreakSpeed event) -> {
            if (forgeDoublesSpeed) event.setNewSpeed(event.getNewSpeed() * 2.0F);
        });
    }

    @BeforeEach
    void newWorld() {
        forgeDoublesSpeed = false;
        level = Host.resetWorld().m_129783_();
        owner = Host.join("Owner", 0);
        master = owner.getCapability(CommonRegistry.MASTER_CAPABILITY).orElseThrow(IllegalStateException::new);
        // The minion is both spawned into the level and listed on the master, so orders given to
        // the master reach it.
        minion = new Minion(level, owner.m_20148_());
        level.m_7967_(minion);
        master.getMinions().add(minion.m_20148_());
        // A floor under the tunnel, so no gap stops it.
        level.m_46597_(TARGET.m_7495_(), Blocks.f_50069_.m_49966_());
        Host.tick(1);
    }

    private static Block block(String id) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
    }

    private void share(int slot, String tool, int efficiency, boolean silkTouch) {
        ItemStack stack = new ItemStack(item(tool));
        // Enchantments are added only when asked for, at the given level.
        if (efficiency > 0) stack.m_41663_(Enchantments.f_44984_, efficiency);
        if (silkTouch) stack.m_41663_(Enchantments.f_44985_, 1);
        // Replaces whatever the owner's shared slot held.
        equipment(owner).items().setStackInSlot(slot, stack);
    }

    /** Ticks until the target is broken; the number of ticks it took. */
    private int breakTarget(MinionOrder order, Block block) {
        // Places the block fresh on each call, so one test can break several in turn. Anything
        // slower than 100 ticks fails.
        level.m_46597_(TARGET, block.m_49966_());
        master.setOrder(order);
        master.setPaused(false);
        for (int ticks = 1; ticks <= 100; ticks++) {
            Host.tick(1);
            // Ticks count from 1, so a break on the first tick returns 1.
            if (level.m_8055_(TARGET).m_60795_()) return ticks;
        }
        throw new AssertionError("never broken");
    }

    private MineAheadOrder tunnel() {
        // A one-block tunnel from TARGET heading SOUTH, depth 1.
        return new MineAheadOrder(TARGET, TARGET, Direction.SOUTH, 1);
    }

    private List<String> drops() {
        // Every item entity left in the level, as stack text such as "1 minecraft:stone".
        return level.entities().stream().filter(ItemEntity.class::isInstance)
                .map(entity -> String.valueOf(((ItemEntity) entity).m_32055_())).toList();
    }

    @Test
    void theMinionShowsTheSharedPickaxeAndMinesFasterWithIt() {
        int plain = breakTarget(tunnel(), Blocks.f_50069_);
        // Without a shared pickaxe the minion holds its own iron one.
        assertSame(item("iron_pickaxe"), minion.m_21205_().m_41720_());
        share(SharedEquipment.PICKAXE_SLOT, "diamond_pickaxe", 0, false);
        int shared = breakTarget(tunnel(), Blocks.f_50069_);
        assertSame(item("diamond_pickaxe"), minion.m_21205_().m_41720_());
        // Stone (hardness 1.5) at base speed 1 takes 15 ticks; a diamond pickaxe (8) makes it 1 + 7 x 0.15 = 2.05 times as fast.
        assertEquals(15, plain);
        // 15 / 2.05 is about 7.3, which rounds up to 8 ticks.
        assertEquals(8, shared);
    }

    @Test
    void efficiencyAndTheForgeBreakSpeedEventCountUpToTheirCaps() {
        share(SharedEquipment.PICKAXE_SLOT, "diamond_pickaxe", 3, false);
        // 2.05 + (9 + 1) x 0.12 = 3.25
        assertEquals(5, breakTarget(tunnel(), Blocks.f_50069_));
        share(SharedEquipment.PICKAXE_SLOT, "diamond_pickaxe", 5, false);
        // 2.05 + 26 x 0.12 = 5.17, capped at 5
        assertEquals(3, breakTarget(tunnel(), Blocks.f_50069_));
        forgeDoublesSpeed = true;
        // Forge doubled it: 10.34, capped at 10
        assertEquals(2, breakTarget(tunnel(), Blocks.f_50069_));
    }

    @Test
    void theDropsAreThoseOfTheSharedTool() {
        breakTarget(tunnel(), Blocks.f_50069_);
        share(SharedEquipment.PICKAXE_SLOT, "diamond_pickaxe", 0, true);
        breakTarget(new MineDownOrder(TARGET, TARGET, 0, 0), Blocks.f_50069_);
        // The first break used the minion's own pickaxe and dropped cobblestone; the silk-touch
        // shared pickaxe then dropped stone.
        assertEquals(List.of("1 minecraft:cobblestone", "1 minecraft:stone"), drops());
    }

    @Test
    void choppingUsesTheSharedAxeAndABlockItCannotHarvestDropsNothing() {
        share(SharedEquipment.AXE_SLOT, "diamond_axe", 0, false);
        share(SharedEquipment.PICKAXE_SLOT, "diamond_pickaxe", 0, false);
        // Oak log (hardness 2): 20 ticks by hand speed, 1 + 7 x 0.15 = 2.05 times as fast with the axe.
        assertEquals(10, breakTarget(new ChopOrder(TARGET, TARGET), block("oak_log")));
        assertSame(item("diamond_axe"), minion.m_21205_().m_41720_());
        breakTarget(new ChopOrder(TARGET, TARGET), Blocks.f_50069_);
        // Stone broken on a chop order dropped nothing, so the log is the only item left.
        assertEquals(List.of("1 minecraft:oak_log"), drops());
    }

    @Test
    void theShovelIsForShovelBlocksAndThePickaxeStandsInWithoutOne() {
        share(SharedEquipment.PICKAXE_SLOT, "diamond_pickaxe", 0, false);
        // With no shared shovel, the shared pickaxe is chosen for this shovel block.
        assertSame(item("diamond_pickaxe"), ToolMechanics.preferredTool(minion, Blocks.f_50493_.m_49966_(), false).m_41720_());
        share(SharedEquipment.SHOVEL_SLOT, "diamond_shovel", 0, false);
        assertSame(item("diamond_shovel"), ToolMechanics.preferredTool(minion, Blocks.f_50493_.m_49966_(), false).m_41720_());
        // Once a shovel is shared, the pickaxe is still preferred for stone.
        assertSame(item("diamond_pickaxe"), ToolMechanics.preferredTool(minion, Blocks.f_50069_.m_49966_(), false).m_41720_());
        // Chopping takes only the axe: without one the minion keeps its own.
        assertSame(item("iron_axe"), ToolMechanics.preferredTool(minion, block("oak_log").m_49966_(), true).m_41720_());
    }
}
