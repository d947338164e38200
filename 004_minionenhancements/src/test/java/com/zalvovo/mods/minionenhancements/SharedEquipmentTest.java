/*
 * Checks the per-player shared minion equipment store through a booted game host. Each test gets a
 * fresh world with one joined owner and then works the store in one of several ways: through the
 * player capability, by restarting or respawning the owner, through the screen via interactions
 * and slot clicks, or by loading a hand-built tag. The static helpers item and equipment are also
 * imported by the tunnel tests. The host is booted once per class and the world is reset before
 * each test, so stored items from one test never reach another.
 */
package com.zalvovo.mods.minionenhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ombremoon.minionsremastered.minion.Minion;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipment;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipmentCapability;
import com.zalvovo.mods.minionenhancements.client.SharedEquipmentScreen;
import com.zalvovo.mods.minionenhancements.persistence.SharedEquipmentSavedData;

import host.Host;
import host.Recorder;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

class SharedEquipmentTest {
    private ServerLevel level;
    private ServerPlayer owner;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void newWorld() {
        // A fresh world per test keeps stored equipment from carrying over; the level kept here is
        // the one minions are spawned into.
        level = Host.resetWorld().m_129783_();
        owner = Host.join("Owner", 0);
        Host.tick(1);
    }

    static Item item(String id) {
        // Plain ids such as "torch" have no namespace, so ResourceLocation puts them in its
        // default namespace.
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    static SharedEquipment equipment(Player player) {
        // Throwing when the capability is absent makes a test fail at once instead of working on
        // an empty optional.
        return player.getCapability(SharedEquipmentCapability.INSTANCE).orElseThrow(IllegalStateException::new);
    }

    private Minion minionOf(Player master) {
        // The minion is built for the master's m_20148_ value, the same key the saved-data lookup
        // uses.
        Minion minion = new Minion(level, master.m_20148_());
        minion.m_6034_(2.5, 64, 2.5);
        level.m_7967_(minion);
        return minion;
    }

    @Test
    void everyPlayerCarriesTheStoreAndOtherEntitiesDoNot() {
        assertTrue(owner.getCapability(SharedEquipmentCapability.INSTANCE).isPresent());
        // The store goes on players only; a minion spawned for that same owner carries none.
        assertFalse(minionOf(owner).getCapability(SharedEquipmentCapability.INSTANCE).isPresent());
    }

    @Test
    void theEquipmentIsKeptInTheWorldSaveAndComesBackAfterARestart() {
        // The test writes only through the item handler, so the saved file below depends on that
        // write reaching the world data.
        equipment(owner).items().setStackInSlot(SharedEquipment.PICKAXE_SLOT, new ItemStack(item("diamond_pickaxe")));
        Host.stopServer();
        // The store is kept in its own file under the world's data folder, checked after the stop
        // so the shutdown save has run.
        assertTrue(Files.exists(Path.of("world", "data", "tobis_minion_equipment.dat")));
        Host.startServer();
        // Rejoining under the same name after the restart yields a new player object whose
        // capability must have been filled from that file.
        ServerPlayer back = Host.join("Owner", 0);
        assertSame(item("diamond_pickaxe"), equipment(back).items().getStackInSlot(SharedEquipment.PICKAXE_SLOT).m_41720_());
    }

    @Test
    void respawnAndDimensionChangeKeepTheEquipmentAndItsSaving() {
        equipment(owner).items().setStackInSlot(SharedEquipment.TORCH_SLOT, new ItemStack(item("torch"), 10));
        // Respawning creates a new player object; the stack of 10 must carry over to it and then
        // through the dimension change.
        ServerPlayer respawned = Host.respawn(owner);
        assertEquals(10, equipment(respawned).items().getStackInSlot(SharedEquipment.TORCH_SLOT).m_41613_());
        Host.changeDimension(respawned, Level.f_46429_);
        assertEquals(10, equipment(respawned).items().getStackInSlot(SharedEquipment.TORCH_SLOT).m_41613_());
        equipment(respawned).items().setStackInSlot(SharedEquipment.TORCH_SLOT, new ItemStack(item("torch"), 4));
        // The change from 10 to 4 torches made on the respawned player must already show in the
        // saved data keyed by the original owner.
        CompoundTag saved = SharedEquipmentSavedData.get(Host.server()).getEquipment(owner.m_20148_()).orElseThrow();
        // List tag type 10 is the NBT compound type; entry 0 is the only stored stack, the
        // torches.
        assertEquals(4, saved.m_128437_("Items", 10).m_128728_(0).m_128445_("Count"));
    }

    @Test
    void theOwnerRightClickingTheirMinionWithAnEmptyHandOpensTheEquipmentScreen() {
        Host.interact(minionOf(owner));
        Host.tick(1);
        assertInstanceOf(SharedEquipmentScreen.class, Minecraft.m_91087_().f_91080_);
        // Discards earlier draw records so the next take holds only this frame.
        Recorder.take();
        Minecraft.m_91087_().renderFrame(0, 0, 0);
        List<String> drawn = Recorder.take();
        for (String label : List.of("Shared Minion Equipment", "Pickaxe", "Axe", "Shovel", "Torches", "Tools never lose durability")) {
            // A prefix match is used because each recorded text line carries more after the quoted
            // label.
            assertTrue(drawn.stream().anyMatch(line -> line.startsWith("text \"" + label + "\"")), label);
        }
    }

    @Test
    void anotherPlayerOrAFullHandDoesNotOpenIt() {
        Minion minion = minionOf(owner);
        ServerPlayer other = Host.join("Other", 0);
        // After switching the connection, the next interaction comes from Other, who is not the
        // minion's master.
        Host.connect(other);
        Host.interact(minion);
        // The two menu fields still being the same object shows that no other menu was opened.
        assertSame(other.f_36095_, other.f_36096_);
        Host.connect(owner);
        // Slot 0 is the selected hotbar slot, so this fills the owner's hand before the second
        // attempt.
        owner.m_150109_().m_6836_(0, new ItemStack(item("dirt")));
        Host.interact(minion);
        assertSame(owner.f_36095_, owner.f_36096_);
    }

    @Test
    void eachSlotTakesOnlyItsKindAndTheToolSlotsOnlyOne() {
        String[] hotbar = {"diamond_pickaxe", "dirt", "torch", "diamond_shovel", "diamond_axe", "iron_pickaxe"};
        // The selected hotbar slot 0 stays empty: the hand must be free.
        for (int i = 0; i < hotbar.length; i++) owner.m_150109_().m_6836_(i + 1, new ItemStack(item(hotbar[i]), hotbar[i].equals("torch") ? 64 : 1));
        Host.interact(minionOf(owner));
        Host.tick(1);
        Host.shiftDown = true;
        // Menu slots 31-39 are the hotbar.
        for (int i = 1; i <= hotbar.length; i++) Host.clickSlot(31 + i, 0, ClickType.QUICK_MOVE);
        Host.shiftDown = false;
        // Flushed before the server-side store is read.
        Host.flush();
        SharedEquipment equipment = equipment(owner);
        assertSame(item("diamond_pickaxe"), equipment.items().getStackInSlot(SharedEquipment.PICKAXE_SLOT).m_41720_());
        assertSame(item("diamond_axe"), equipment.items().getStackInSlot(SharedEquipment.AXE_SLOT).m_41720_());
        assertEquals(64, equipment.items().getStackInSlot(SharedEquipment.TORCH_SLOT).m_41613_());
        assertSame(item("diamond_shovel"), equipment.items().getStackInSlot(SharedEquipment.SHOVEL_SLOT).m_41720_());
        // Dirt at inventory slot 2 fits no store slot, so it stays where it was.
        assertSame(item("dirt"), owner.m_150109_().m_8020_(2).m_41720_());
        // The iron pickaxe at slot 6 finds the one-item pickaxe slot already holding the diamond
        // pickaxe, so it stays too.
        assertSame(item("iron_pickaxe"), owner.m_150109_().m_8020_(6).m_41720_());
    }

    @Test
    void aLoadedStoreDropsWhatDoesNotBelongAndTrimsOversizedStacks() {
        ListTag items = new ListTag();
        // Each entry is {slot, item, count}: dirt at slot 0, 80 torches at slot 2, five shovels at
        // slot 3 and one torch at slot 7; the asserts expect an empty pickaxe slot, 64 torches and
        // one shovel.
        for (Object[] entry : new Object[][] {{0, "dirt", 1}, {2, "torch", 80}, {3, "diamond_shovel", 5}, {7, "torch", 1}}) {
            // Each stack is saved to a tag and given a Slot key, the layout deserializeNBT reads.
            CompoundTag tag = new ItemStack(item((String) entry[1]), (Integer) entry[2]).m_41739_(new CompoundTag());
            tag.m_128405_("Slot", (Integer) entry[0]);
            items.add(tag);
        }
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("Items", items);
        SharedEquipment equipment = new SharedEquipment();
        equipment.deserializeNBT(saved);
        assertTrue(equipment.items().getStackInSlot(SharedEquipment.PICKAXE_SLOT).m_41619_());
        assertEquals(64, equipment.items().getStackInSlot(SharedEquipment.TORCH_SLOT).m_41613_());
        assertEquals(1, equipment.items().getStackInSlot(SharedEquipment.SHOVEL_SLOT).m_41613_());
    }
}
