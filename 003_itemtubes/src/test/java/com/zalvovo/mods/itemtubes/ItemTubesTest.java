/*
 * Tests the item tube network through Host. network() builds an intake at INTAKE, tubes along x
 * 1..3, and two filtered outputs south of the line at NEAR and FAR, each facing a chest further
 * south. Items go into the intake's handler and are counted in those chests after ticks, which
 * shows routing, filter priority and transfer rate. restart() stops and restarts the server to
 * check saved state, and the screen tests click positions computed from the panel layout.
 */
package com.zalvovo.mods.itemtubes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalvovo.mods.itemtubes.block.AbstractTubeBlock;
import com.zalvovo.mods.itemtubes.block.FilteredOutputBlock;
import com.zalvovo.mods.itemtubes.blockentity.FilteredOutputBlockEntity;
import com.zalvovo.mods.itemtubes.blockentity.TubeIntakeBlockEntity;
import com.zalvovo.mods.itemtubes.client.FilteredOutputScreen;
import com.zalvovo.mods.itemtubes.menu.FilteredOutputMenu;
import com.zalvovo.mods.itemtubes.registry.ModContent;

import host.Host;
import host.Recorder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

class ItemTubesTest {
    // The intake, a tube line east of it, and two outputs south of the line, each facing a chest.
    private static final BlockPos INTAKE = new BlockPos(0, 64, 0);
    /**
     * NEAR sits beside the first tube at x 1, and FAR beside the last at x 3.
     */
    private static final BlockPos NEAR = new BlockPos(1, 64, 1);
    private static final BlockPos FAR = new BlockPos(3, 64, 1);
    private ServerLevel level;
    private ServerPlayer player;
    private Item tube;
    private Item intakeItem;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void newWorld() {
        level = Host.resetWorld().m_129783_();
        player = Host.join("Builder", 0);
        tube = ModContent.ITEM_TUBE_ITEM.get();
        intakeItem = ModContent.TUBE_INTAKE_ITEM.get();
    }

    private void set(BlockPos pos, Block block) {
        level.m_46597_(pos, block.m_49966_());
    }

    /** Intake, tubes at x 1..3, and outputs at NEAR and FAR facing chests south of them. */
    private void network() {
        set(INTAKE, ModContent.TUBE_INTAKE.get());
        for (int x = 1; x <= 3; x++) set(new BlockPos(x, 64, 0), ModContent.ITEM_TUBE.get());
        for (BlockPos output : List.of(NEAR, FAR)) {
            set(output.m_121945_(Direction.SOUTH), Blocks.f_50087_);
            level.m_46597_(output, ModContent.FILTERED_OUTPUT.get().m_49966_().m_61124_(FilteredOutputBlock.FACING, Direction.SOUTH));
        }
    }

    private IItemHandler intake() {
        // The handler is taken from the top face; the hopper test checks it is the same handler as
        // the unsided one.
        return level.m_7702_(INTAKE).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).orElse(null);
    }

    private FilteredOutputBlockEntity output(BlockPos pos) {
        return (FilteredOutputBlockEntity) level.m_7702_(pos);
    }

    private int inChest(BlockPos output, Item item) {
        return count((Container) level.m_7702_(output.m_121945_(Direction.SOUTH)), item);
    }

    private static int count(Container container, Item item) {
        int count = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (container.m_8020_(slot).m_150930_(item)) count += container.m_8020_(slot).m_41613_();
        }
        return count;
    }

    private static int count(IItemHandler handler) {
        // Totals every slot whatever the item, which makes it the count of all buffered items.
        int count = 0;
        for (int slot = 0; slot < handler.getSlots(); slot++) count += handler.getStackInSlot(slot).m_41613_();
        return count;
    }

    private void restart() {
        // level and player are replaced because the restart makes a new world and a new player.
        Host.stopServer();
        level = Host.startServer().m_129783_();
        player = Host.join("Builder", 0);
    }

    private void hold(Item item) {
        // Sixty-four items go into slot 0, and a tick follows so the held stack is in place before
        // clicks.
        player.m_150109_().m_6836_(0, new ItemStack(item, 64));
        Host.tick(1);
    }

    @Test
    void registersItsContentAndTheTabListsTheThreeItems() {
        CreativeModeTab tab = Host.creativeTab(ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("tobis_item_tubes", "item_tubes")));
        assertEquals("Item Tubes", tab.title().getString());
        assertSame(tube, tab.icon().m_41720_());
        // The tab lists tube, intake and filtered output in this order, and the assertion depends
        // on that order.
        assertEquals(List.of(tube, intakeItem, ModContent.FILTERED_OUTPUT_ITEM.get()), tab.displayItems.stream().map(ItemStack::m_41720_).toList());
        assertEquals(List.of("Filtered Output", "Place against the inventory it should fill", "Right-click to set its item filter"),
                Host.tooltip(new ItemStack(ModContent.FILTERED_OUTPUT_ITEM.get())));
    }

    @Test
    void clientSetupPutsTheTubesOnTheCutoutLayer() {
        for (Block block : List.of(ModContent.ITEM_TUBE.get(), ModContent.TUBE_INTAKE.get(), ModContent.FILTERED_OUTPUT.get())) {
            assertSame(RenderType.m_110463_(), ItemBlockRenderTypes.layer(block));
        }
    }

    @Test
    void aPlacedTubeJoinsTheTubesBesideItAndItsShapeFollows() {
        BlockPos first = new BlockPos(0, 64, 0);
        BlockPos second = first.m_121945_(Direction.EAST);
        set(first.m_7495_(), Blocks.f_50069_);
        hold(tube);
        Host.rightClick(first.m_7495_(), Direction.UP);
        // The second tube is placed on the east face of the first, and the stone set north of the
        // first afterwards does not connect to it.
        Host.rightClick(first, Direction.EAST);
        set(first.m_121945_(Direction.NORTH), Blocks.f_50069_);
        BlockState state = level.m_8055_(first);
        assertTrue(state.m_61143_(AbstractTubeBlock.EAST));
        assertTrue(level.m_8055_(second).m_61143_(AbstractTubeBlock.WEST));
        assertFalse(state.m_61143_(AbstractTubeBlock.NORTH) || state.m_61143_(AbstractTubeBlock.DOWN));
        // The shape is the centre core from 0.3125 to 0.6875 plus one arm reaching the east face,
        // which matches the single EAST connection.
        assertEquals("VoxelShape[[0.3125, 0.3125, 0.3125, 0.6875, 0.6875, 0.6875][0.625, 0.375, 0.375, 1.0, 0.625, 0.625]]",
                state.m_60734_().m_5940_(state, level, first, CollisionContext.m_82749_()).toString());

        level.m_7471_(second, false);
        // Breaking the neighbour clears the first tube's EAST connection.
        assertFalse(level.m_8055_(first).m_61143_(AbstractTubeBlock.EAST));
    }

    @Test
    void placingOrBreakingATubeReRoutesTheIntake() {
        network();
        // Removing the tube at x 2 cuts FAR off, but NEAR is still reached through x 1, and all 4
        // items arrive in one tick.
        level.m_7471_(new BlockPos(2, 64, 0), false);
        intake().insertItem(0, new ItemStack(tube, 4), false);
        Host.tick(1);
        assertEquals(4, inChest(NEAR, tube));

        // Without the x 1 tube no output is reachable, and the 4 items stay buffered in the intake
        // for the 10 ticks.
        level.m_7471_(new BlockPos(1, 64, 0), false);
        intake().insertItem(0, new ItemStack(tube, 4), false);
        Host.tick(10);
        assertEquals(4, count(intake()));

        set(new BlockPos(1, 64, 0), ModContent.ITEM_TUBE.get());
        Host.tick(4);
        // Restoring the tube lets the buffered 4 follow the earlier 4, making 8, within 4 ticks.
        assertEquals(8, inChest(NEAR, tube));
    }

    @Test
    void aHopperFeedsTheIntakeWhichSendsItOnItsTick() {
        network();
        IItemHandler handler = intake();
        assertEquals(9, handler.getSlots());
        assertSame(handler, level.m_7702_(INTAKE).getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null));
        set(INTAKE.m_7494_(), Blocks.f_50332_);
        ((Container) level.m_7702_(INTAKE.m_7494_())).m_6836_(0, new ItemStack(tube, 2));
        Host.tick(1);
        assertEquals(1, count(handler));
        Host.tick(1);
        assertEquals(0, count(handler));
        assertEquals(1, inChest(NEAR, tube));
        Host.tick(10);
        assertEquals(2, inChest(NEAR, tube));
    }

    @Test
    void matchingFiltersComeFirstThenOutputsWithoutFilters() {
        network();
        // A matching filter takes priority over distance: tubes go to FAR with its filter, and
        // intake items go to NEAR, which has none.
        output(FAR).setFilter(4, new ItemStack(tube));
        intake().insertItem(0, new ItemStack(tube, 4), false);
        intake().insertItem(1, new ItemStack(intakeItem, 4), false);
        Host.tick(1);
        assertEquals(4, inChest(FAR, tube));
        assertEquals(4, inChest(NEAR, intakeItem));
        assertEquals(0, inChest(NEAR, tube) + inChest(FAR, intakeItem));
    }

    @Test
    void theNearestOutputFillsFirstAtEightItemsEveryFourTicks() {
        network();
        // Transfers move 8 items every 4 ticks: 8 after tick 1, still 8 through tick 4, and 16 at
        // tick 5, all to NEAR while it has room.
        intake().insertItem(0, new ItemStack(tube, 20), false);
        Host.tick(1);
        assertEquals(8, inChest(NEAR, tube));
        Host.tick(3);
        assertEquals(8, inChest(NEAR, tube));
        Host.tick(1);
        assertEquals(16, inChest(NEAR, tube));
        assertEquals(0, inChest(FAR, tube));

        Container near = (Container) level.m_7702_(NEAR.m_121945_(Direction.SOUTH));
        // Once the NEAR chest is full, the remaining 4 of the 20 go to FAR.
        for (int slot = 0; slot < near.m_6643_(); slot++) near.m_6836_(slot, new ItemStack(intakeItem, 64));
        Host.tick(4);
        assertEquals(4, inChest(FAR, tube));
    }

    @Test
    void whatNeitherTheTargetNorTheBufferTakesIsDropped() {
        network();
        // An inventory that claims room when asked, then pushes a full load back into the intake.
        BlockPos chest = NEAR.m_121945_(Direction.SOUTH);
        // A simulated insert reports that everything fits. The real insert refills all nine intake
        // slots with 64 items each and returns the stack, so neither the chest nor the buffer
        // takes the load.
        IItemHandler liar = new ItemStackHandler(1) {
            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (simulate) return ItemStack.f_41583_;
                for (int i = 0; i < 9; i++) intake().insertItem(i, new ItemStack(intakeItem, 64), false);
                return stack;
            }
        };
        // The chest's block entity is replaced by one that returns the handler above for every
        // capability and side.
        level.m_151523_(new ChestBlockEntity(chest, level.m_8055_(chest)) {
            @Override
            public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
                return LazyOptional.of(() -> liar).cast();
            }
        });
        intake().insertItem(0, new ItemStack(tube, 3), false);
        Host.tick(1);
        ItemEntity dropped = (ItemEntity) level.entities().stream().filter(ItemEntity.class::isInstance).findFirst().orElseThrow();
        assertEquals(3, dropped.m_32055_().m_41613_());
        assertSame(tube, dropped.m_32055_().m_41720_());
        // The 3 tubes are dropped as one item entity at x 0.5, the centre of the intake's column.
        assertEquals(0.5, dropped.m_20185_());
    }

    @Test
    void theBufferSurvivesARestartAndIsDroppedWhenTheIntakeBreaks() {
        network();
        level.m_7471_(new BlockPos(1, 64, 0), false);
        // Five items buffered in slot 2 with no route must still be in slot 2 after the restart.
        intake().insertItem(2, new ItemStack(tube, 5), false);
        Host.tick(5);
        restart();
        assertEquals(5, intake().getStackInSlot(2).m_41613_());
        set(new BlockPos(1, 64, 0), ModContent.ITEM_TUBE.get());
        Host.tick(1);
        assertEquals(5, inChest(NEAR, tube));

        level.m_7471_(new BlockPos(1, 64, 0), false);
        intake().insertItem(0, new ItemStack(intakeItem, 7), false);
        // Breaking the intake drops its buffer: a single item entity holding the 7 intake items.
        level.m_7471_(INTAKE, false);
        List<ItemStack> dropped = level.entities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals(1, dropped.size());
        assertEquals(7, dropped.get(0).m_41613_());
    }

    @Test
    void anOutputFacesTheInventoryItWasPlacedAgainst() {
        BlockPos chest = new BlockPos(2, 64, 0);
        set(chest, Blocks.f_50087_);
        hold(ModContent.FILTERED_OUTPUT_ITEM.get());
        // Clicking the chest's west face puts the output west of it, facing east towards the
        // chest.
        Host.rightClick(chest, Direction.WEST);
        assertEquals(Direction.EAST, level.m_8055_(chest.m_121945_(Direction.WEST)).m_61143_(FilteredOutputBlock.FACING));
    }

    @Test
    void theFilterScreenSetsClearsAndCopiesFilters() {
        network();
        hold(tube);
        Host.rightClick(NEAR, Direction.UP);
        Host.tick(1);
        FilteredOutputScreen screen = assertInstanceOf(FilteredOutputScreen.class, Minecraft.m_91087_().f_91080_);
        assertInstanceOf(FilteredOutputMenu.class, player.f_36096_);
        FilteredOutputBlockEntity output = output(NEAR);

        // Menu slot 36 shows the player's slot 0. Clicking it picks up the 64 tubes, clicking
        // filter 0 copies one tube into it, and clicking 36 again puts all 64 back.
        click(screen, 36);
        click(screen, 0);
        click(screen, 36);
        assertSame(tube, output.m_8020_(0).m_41720_());
        assertEquals(1, output.m_8020_(0).m_41613_());
        assertEquals(64, player.m_150109_().m_8020_(0).m_41613_());
        Host.tick(1);
        // One tick later the client's copy of the block entity shows the same filter.
        assertSame(tube, ((FilteredOutputBlockEntity) Minecraft.m_91087_().f_91073_.m_7702_(NEAR)).m_8020_(0).m_41720_());

        // Clicking a filter with nothing on the cursor clears it.
        click(screen, 0);
        assertTrue(output.m_8020_(0).m_41619_());

        // Each shift-click copies the held stack into the next empty filter, here 0 and then 1,
        // and takes nothing from the inventory.
        Host.shiftDown = true;
        click(screen, 36);
        click(screen, 36);
        Host.shiftDown = false;
        assertSame(tube, output.m_8020_(1).m_41720_());
        assertEquals(64, player.m_150109_().m_8020_(0).m_41613_());

        restart();
        assertSame(tube, output(NEAR).m_8020_(0).m_41720_());
        assertSame(tube, output(NEAR).m_8020_(1).m_41720_());
    }

    private static void click(FilteredOutputScreen screen, int slot) {
        // Filter slots lie in a row at y 24, and menu slots 36 and up lie at y 136; both step 18
        // pixels from x 8. The 176 × 160 panel is centred on a 427 × 240 screen, so it starts at
        // 125, 40, and the added 8 aims at the slot centre. For example, slot 36 is clicked at
        // 141, 184.
        int x = slot < 9 ? 8 + slot * 18 : 8 + (slot - 36) * 18;
        int y = slot < 9 ? 24 : 136;
        screen.m_6375_((427 - 176) / 2 + x + 8, (240 - 160) / 2 + y + 8, 0);
        Host.flush();
    }

    @Test
    void theFilterScreenDrawsItsPanelSlotsAndLabels() {
        network();
        Host.rightClick(FAR, Direction.UP);
        Host.tick(1);
        Recorder.take();
        Minecraft.m_91087_().renderFrame(0, 0, 0);
        List<String> drawn = Recorder.take();
        // Nine filter slots are filled with one colour and the 36 inventory slots with another,
        // which tells the two sets apart.
        assertEquals(9, drawn.stream().filter(line -> line.startsWith("fill") && line.endsWith("#FF18323A")).count());
        assertEquals(36, drawn.stream().filter(line -> line.startsWith("fill") && line.endsWith("#FF101418")).count());
        for (String label : List.of("\"Filtered Output\"", "\"Empty filter: takes the rest\"", "\"Inventory\"")) {
            assertTrue(drawn.stream().anyMatch(line -> line.startsWith("text " + label)), label + " in " + drawn);
        }
    }

    @Test
    void walkingAwayFromAnOutputClosesItsFilterScreen() {
        network();
        Host.rightClick(NEAR, Direction.UP);
        // At x 1.5 the player is beside NEAR and the screen stays open; at x 20 it closes, and the
        // open menu reverts to the player's own f_36095_.
        player.m_6034_(1.5, 64, 1.5);
        Host.tick(1);
        assertInstanceOf(FilteredOutputScreen.class, Minecraft.m_91087_().f_91080_);
        player.m_6034_(20, 64, 1.5);
        Host.tick(1);
        assertNull(Minecraft.m_91087_().f_91080_);
        assertSame(player.f_36095_, player.f_36096_);
    }
}
