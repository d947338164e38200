/*
 * Checks the hopper controls end to end through the host. Right-clicking a hopper opens the
 * vanilla hopper screen with an added column of buttons. Each click changes the settings stored on
 * the hopper on the server, and ticking the server shows items moving by those settings. Tests
 * cover direction modes, speed cycling, redstone locking, return to vanilla, marking and linking a
 * target with its refusals, restart persistence, dropping pending marks, refused inserts and
 * comparator updates. H is the hopper under test and T the link target, four blocks apart along x.
 */
package com.zalvovo.mods.verticalhoppercontrols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Host;
import host.Recorder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.HopperScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComparatorBlock;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.ComparatorBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.lwjgl.glfw.GLFW;

class HopperControlsTest {
    private static final BlockPos H = new BlockPos(2, 64, 2);
    private static final BlockPos T = new BlockPos(-2, 64, 2);
    private ServerPlayer player;
    private ServerLevel level;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void newWorld() {
        level = Host.resetWorld().m_129783_();
        player = Host.join("Steve", 0);
    }

    private HopperBlockEntity hopper(Level in, BlockPos pos, Direction facing) {
        // Takes a level argument so the cross-dimension test can place a hopper in another level
        // too.
        in.m_7731_(pos, Blocks.f_50332_.m_49966_().m_61124_(HopperBlock.f_54021_, facing), 3);
        return (HopperBlockEntity) in.m_7702_(pos);
    }

    private ChestBlockEntity chest(BlockPos pos, int diamonds) {
        level.m_7731_(pos, Blocks.f_50087_.m_49966_(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.m_7702_(pos);
        // Diamonds start in slot 0, but count sums every slot, so items are tallied wherever they
        // end up.
        chest.m_6836_(0, new ItemStack(Items.f_42415_, diamonds));
        return chest;
    }

    private static int count(Container container) {
        int total = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) total += container.m_8020_(slot).m_41613_();
        return total;
    }

    private static void open(BlockPos pos) {
        // Flushed before the click so that earlier changes, such as settings written straight onto
        // the block entity, are in place when the screen opens.
        Host.flush();
        Host.rightClick(pos, Direction.UP);
    }

    private static List<String> buttons() {
        // Clears the recorder, renders one frame and keeps only the button lines, so the list
        // shows just what this frame drew.
        Recorder.take();
        Minecraft.m_91087_().renderFrame(0, 0, 0);
        return Recorder.take().stream().filter(line -> line.startsWith("button [")).toList();
    }

    private String lastMessage() {
        // Only the newest chat line is checked; this throws if the player has received none.
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    void rightClickOpensTheControlColumnShowingTheServerState() {
        // The screen must show settings written on the server side: the down button is disabled
        // because it is the current mode, and the speed label reads 3.
        HopperSettings.write(hopper(level, H, Direction.NORTH), HopperSettings.DOWN, 3);
        open(H);
        assertInstanceOf(HopperScreen.class, Minecraft.m_91087_().f_91080_);
        // The top row has four 24-wide buttons at x = 21, 47, 73, 99 (26 apart); the side row has
        // three 32-wide buttons 35 apart; the wide rows are 102 wide, 23 apart from y = 107.
        assertEquals(List.of("button [↑] at 21,61 24x20", "button [↓] at 47,61 24x20 disabled", "button [→] at 73,61 24x20",
                "button [■] at 99,61 24x20", "button [Left] at 21,84 32x20", "button [Right] at 56,84 32x20", "button [Back] at 91,84 32x20",
                "button [Speed 3] at 21,107 102x20", "button [Vanilla] at 21,130 102x20", "button [Mark target] at 21,153 102x20",
                "button [Link target] at 21,176 102x20"), buttons());
        // A resize inits the screen again, and its controls come back in the new place.
        Minecraft.m_91087_().f_91080_.m_6575_(Minecraft.m_91087_(), 527, 300);
        Host.flush();
        assertEquals(11, buttons().size());
        // At 527 by 300 the down button moves from 21+26,61 to 97,91, so the column keeps its
        // layout with a new origin.
        assertEquals("button [↓] at 97,91 24x20 disabled", buttons().get(1));

        // A sneak-click with an item in hand opens nothing, so the hopper screen a minecart opens
        // later gets no controls.
        Host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        // Slot 0 is the selected slot, so the hand now holds a diamond.
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_));
        Host.tick(1);
        player.m_20260_(true);
        // Both the server and the client copies of the player are set to sneaking.
        Minecraft.m_91087_().f_91074_.m_20260_(true);
        open(H);
        assertNull(Minecraft.m_91087_().f_91080_);
        Host.openClientMenu(MenuType.HOPPER, 7, Component.m_237113_("Minecart with Hopper"), null);
        assertInstanceOf(HopperScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals(List.of(), buttons());
    }

    @Test
    void eachModePullsFromItsSideAndPushesToItsSideAndPausePausesIt() {
        // Facing north: left is west, right is east, back is south.
        Map<String, Direction[]> modes = new LinkedHashMap<>();
        // Each entry is {side pulled from, side pushed to}; Left, Right and Back change only the
        // pull side and still push north.
        modes.put("↑", new Direction[] {Direction.DOWN, Direction.UP});
        modes.put("↓", new Direction[] {Direction.UP, Direction.DOWN});
        modes.put("→", new Direction[] {Direction.UP, Direction.NORTH});
        modes.put("Left", new Direction[] {Direction.WEST, Direction.NORTH});
        modes.put("Right", new Direction[] {Direction.EAST, Direction.NORTH});
        modes.put("Back", new Direction[] {Direction.SOUTH, Direction.NORTH});
        Map<Direction, ChestBlockEntity> chests = new LinkedHashMap<>();
        for (Map.Entry<String, Direction[]> mode : modes.entrySet()) {
            // The hopper is removed and placed again each round so the previous mode does not
            // carry over, and all six chests are replaced with four diamonds.
            level.m_7471_(H, false);
            hopper(level, H, Direction.NORTH);
            for (Direction side : Direction.values()) chests.put(side, chest(H.m_121945_(side), 4));
            open(H);
            Host.clickButton(mode.getKey());
            // 16 ticks move exactly two items at the starting speed, so the pulled side goes from
            // 4 to 2, the pushed side from 4 to 6, and the rest stay at 4.
            Host.tick(16);
            for (Direction side : Direction.values()) {
                int expected = side == mode.getValue()[0] ? 2 : side == mode.getValue()[1] ? 6 : 4;
                assertEquals(expected, count(chests.get(side)), mode.getKey() + " " + side);
            }
        }
        List<Integer> before = chests.values().stream().map(HopperControlsTest::count).toList();
        Host.clickButton("■");
        Host.tick(16);
        // Pause keeps every count exactly as the last mode left it.
        assertEquals(before, chests.values().stream().map(HopperControlsTest::count).toList());
    }

    @Test
    void speedCyclesFromOneItemPerEightTicksToTwoPerTickAndRedstoneLocksTheHopper() {
        hopper(level, H, Direction.NORTH);
        chest(H.m_7494_(), 64);
        ChestBlockEntity ahead = chest(H.m_121945_(Direction.NORTH), 0);
        open(H);
        // A button label shows the current speed and a click moves it one step up, so clicking
        // Speed 1 to Speed 4 ends at 5.
        for (int speed = 1; speed < 5; speed++) Host.clickButton("Speed " + speed);
        Host.tick(4);
        // At speed 5, two items per tick, four ticks move 4 × 2 = 8 items.
        assertEquals(8, count(ahead));
        Host.clickButton("Speed 5");
        // Clicking at 5 wraps the speed back to 1.
        assertTrue(buttons().contains("button [Speed 1] at 21,107 102x20"));
        level.m_7731_(H.m_121945_(Direction.EAST), Blocks.f_50330_.m_49966_(), 3);
        Host.tick(16);
        // The block placed beside the hopper locks it: over 16 ticks the count stays 8, even
        // though speed 1 would move two more.
        assertEquals(8, count(ahead));
    }

    @Test
    void vanillaClearsEverySettingAndTheHopperWorksAsVanillaAgain() {
        HopperBlockEntity hopper = hopper(level, H, Direction.NORTH);
        HopperSettings.write(hopper, HopperSettings.UP, 5);
        HopperSettings.writeLink(hopper, Level.f_46428_, T);
        ChestBlockEntity above = chest(H.m_7494_(), 4);
        ChestBlockEntity below = chest(H.m_7495_(), 4);
        ChestBlockEntity ahead = chest(H.m_121945_(Direction.NORTH), 0);
        open(H);
        Host.clickButton("Vanilla");
        // Vanilla removes every key from the persistent data, the link included.
        assertTrue(hopper.getPersistentData().m_128431_().isEmpty());
        assertTrue(buttons().contains("button [Vanilla] at 21,130 102x20 disabled"));
        Host.tick(16);
        // Above lost two, ahead gained one with the other still in the hopper, and below is
        // untouched, so the UP mode is gone.
        assertEquals(List.of(2, 4, 1), List.of(count(above), count(below), count(ahead)));
    }

    @Test
    void markThenLinkSendsTheOutputToTheTargetUntilUnlinked() {
        HopperBlockEntity target = hopper(level, T, Direction.DOWN);
        hopper(level, H, Direction.NORTH);
        chest(H.m_7494_(), 4);
        ChestBlockEntity ahead = chest(H.m_121945_(Direction.NORTH), 0);
        open(T);
        Host.clickButton("Mark target");
        assertEquals("chat: Target hopper marked at -2, 64, 2.", lastMessage());
        open(H);
        Host.clickButton("Link target");
        assertEquals("chat: Linked to the hopper at -2, 64, 2.", lastMessage());
        Host.tick(16);
        // Two items go to T and none to the chest ahead, so the link replaces the facing output.
        assertEquals(List.of(2, 0), List.of(count(target), count(ahead)));
        // While a link exists, the link button reads Unlink.
        Host.clickButton("Unlink");
        assertEquals("chat: Hopper link removed.", lastMessage());
        assertTrue(buttons().contains("button [Link target] at 21,176 102x20"));
        Host.tick(16);
        // After unlinking, two more go to the chest ahead while T keeps its two.
        assertEquals(List.of(2, 2), List.of(count(target), count(ahead)));
    }

    @Test
    void linkIsRefusedWithoutATargetForItselfForAGoneTargetAndAcrossDimensions() {
        HopperBlockEntity source = hopper(level, H, Direction.NORTH);
        open(H);
        Host.clickButton("Link target");
        assertEquals("chat: Mark a target hopper first.", lastMessage());
        Host.clickButton("Mark target");
        // The pending mark is now H itself.
        Host.clickButton("Link target");
        assertEquals("chat: A hopper cannot link to itself.", lastMessage());
        hopper(level, T, Direction.DOWN);
        open(T);
        Host.clickButton("Mark target");
        // T is removed after being marked, so the mark points at a position without a hopper.
        level.m_7471_(T, false);
        open(H);
        Host.clickButton("Link target");
        assertEquals("chat: The marked target is no longer a hopper.", lastMessage());
        hopper(level, T, Direction.DOWN);
        open(T);
        Host.clickButton("Mark target");
        ServerLevel nether = level.m_7654_().m_129880_(Level.f_46429_);
        // The player moves to another level and a hopper is placed at the same H coordinates
        // there, so only the dimension differs.
        player.m_8999_(nether, 0.5, 64, 0.5, 0, 0);
        hopper(nether, H, Direction.NORTH);
        open(H);
        Host.clickButton("Link target");
        assertEquals("chat: The marked target is in another dimension.", lastMessage());
        // None of the refused attempts left a link on the source.
        assertFalse(HopperSettings.hasLink(source));
    }

    @Test
    void settingsSurviveARestart() {
        hopper(level, T, Direction.DOWN);
        hopper(level, H, Direction.NORTH);
        open(T);
        Host.clickButton("Mark target");
        open(H);
        Host.clickButton("↑");
        Host.clickButton("Speed 1");
        Host.clickButton("Speed 2");
        // This sets mode UP, two speed clicks taking it from 1 to 3, and a link to T.
        Host.clickButton("Link target");
        Host.stopServer();
        level = Host.startServer().m_129783_();
        player = Host.join("Steve", 0);
        HopperBlockEntity loaded = (HopperBlockEntity) level.m_7702_(H);
        assertEquals(List.of(HopperSettings.UP, 3), List.of(HopperSettings.mode(loaded), HopperSettings.speed(loaded)));
        assertEquals(new HopperSettings.LinkTarget(Level.f_46428_, T), HopperSettings.linkTarget(loaded).orElseThrow());
        // Two diamonds in the loaded hopper reach T within 8 ticks, so the link works after
        // loading and is not just stored.
        loaded.m_6836_(0, new ItemStack(Items.f_42415_, 2));
        Host.tick(8);
        assertEquals(2, count((HopperBlockEntity) level.m_7702_(T)));
    }

    @Test
    void pendingTargetsAreDroppedOnLogoutAndServerStop() {
        hopper(level, T, Direction.DOWN);
        open(T);
        Host.clickButton("Mark target");
        // Leaving drops the mark, so linking after rejoining is refused.
        Host.leave(player);
        player = Host.join("Steve", 0);
        hopper(level, H, Direction.NORTH);
        open(H);
        Host.clickButton("Link target");
        assertEquals("chat: Mark a target hopper first.", lastMessage());
        Host.clickButton("Mark target");
        // A mark made just before the stop is not saved either.
        Host.stopServer();
        level = Host.startServer().m_129783_();
        player = Host.join("Steve", 0);
        hopper(level, T, Direction.DOWN);
        hopper(level, H, Direction.NORTH);
        open(H);
        Host.clickButton("Link target");
        assertEquals("chat: Mark a target hopper first.", lastMessage());
    }

    /** Takes any stack when asked, refuses it when it counts. */
    static class FickleEntity extends BlockEntity {
        /**
         * Both registrations run when the class is first used; the anonymous block creates a
         * FickleEntity as its block entity.
         */
        static final Block BLOCK = ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation("test", "fickle"),
                new BaseEntityBlock(BlockBehaviour.Properties.m_284310_()) {
                    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
                        return new FickleEntity(pos, state);
                    }
                });
        static final BlockEntityType<FickleEntity> TYPE = ((ForgeRegistry<BlockEntityType<?>>) ForgeRegistries.BLOCK_ENTITY_TYPES)
                .register(new ResourceLocation("test", "fickle"), new BlockEntityType<>(FickleEntity::new, Set.of(BLOCK), null));
        int refused;
        final ItemStackHandler items = new ItemStackHandler(1) {
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (simulate) return ItemStack.f_41583_;
                refused++;
                return stack;
            }
        };

        FickleEntity(BlockPos pos, BlockState state) {
            super(TYPE, pos, state);
        }

        public <C> LazyOptional<C> getCapability(Capability<C> cap, Direction side) {
            // Only the item handler capability is exposed, on every side, and any other request
            // goes to the superclass.
            return cap == ForgeCapabilities.ITEM_HANDLER ? LazyOptional.of(() -> items).cast() : super.getCapability(cap, side);
        }
    }

    @Test
    void itemsTheDestinationRefusesGoBackIntoTheHopper() {
        HopperBlockEntity hopper = hopper(level, H, Direction.NORTH);
        hopper.m_6836_(0, new ItemStack(Items.f_42415_, 3));
        HopperSettings.write(hopper, HopperSettings.NORMAL, 1);
        level.m_7731_(H.m_121945_(Direction.NORTH), FickleEntity.BLOCK.m_49966_(), 3);
        Host.tick(16);
        assertTrue(((FickleEntity) level.m_7702_(H.m_121945_(Direction.NORTH))).refused > 0);
        // Every refused stack must come back, so the hopper still holds 3 and no item entity is
        // dropped into the world.
        assertEquals(3, count(hopper));
        assertTrue(level.entities().stream().noneMatch(ItemEntity.class::isInstance));
    }

    @Test
    void movingIntoALinkedHopperUpdatesTheComparatorReadingIt() {
        hopper(level, T, Direction.DOWN);
        level.m_7731_(T.m_121945_(Direction.SOUTH), Blocks.f_50328_.m_49966_().m_61124_(ComparatorBlock.FACING, Direction.NORTH), 3);
        HopperBlockEntity source = hopper(level, H, Direction.NORTH);
        source.m_6836_(0, new ItemStack(Items.f_42415_, 3));
        // The link is written straight onto the source, with no mark or click.
        HopperSettings.writeLink(source, Level.f_46428_, T);
        Host.tick(8);
        ComparatorBlockEntity comparator = (ComparatorBlockEntity) level.m_7702_(T.m_121945_(Direction.SOUTH));
        // The comparator south of T reads 1 after the linked moves, which shows that inserting
        // into T through the link updated it.
        assertEquals(1, comparator.m_59182_());
    }
}
