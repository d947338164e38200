/*
 * Exercises the farm utilities through Host's simulated client and server. Key N toggles farm
 * mode, a left click sets corner A and a right click sets corner B, and FarmActionScreen then
 * offers the jobs. Its buttons send requests that the server answers with "actionbar:" lines,
 * which land in the client's shownMessages or the player's messages once Host.flush has delivered
 * them. Each test starts on a fresh world with a new "Farmer" and empty message and Recorder logs.
 * The placement listener registered in boot cancels one chosen placement, so protected blocks can
 * be tested.
 */
package com.zalvovo.mods.farmutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalvovo.mods.farmutilities.client.FarmActionScreen;
import com.zalvovo.mods.farmutilities.client.FarmClientController;
import com.zalvovo.mods.farmutilities.common.FarmActionType;
import com.zalvovo.mods.farmutilities.common.FarmSelection;
import com.zalvovo.mods.farmutilities.common.crop.CropDefinition;
import com.zalvovo.mods.farmutilities.common.crop.CropRegistry;
import com.zalvovo.mods.farmutilities.common.crop.FarmersDelightCropAdapter;
import com.zalvovo.mods.farmutilities.network.FarmNetwork;

import host.Host;
import host.Recorder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BeetrootBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

class FarmUtilitiesTest {
    /**
     * Key codes passed to Host.pressKey: 78 is the GLFW code for N and 256 for Escape.
     */
    private static final int KEY_N = 78;
    private static final int KEY_ESCAPE = 256;
    private static final Minecraft CLIENT = Minecraft.m_91087_();
    /**
     * This field is static because the listener registered once in boot reads it. It is reset to
     * null before each test, so no placement is refused unless a test sets a position.
     */
    private static BlockPos refusedPlacement;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void boot() {
        Host.boot();
        MinecraftForge.EVENT_BUS.addListener((BlockEvent.EntityPlaceEvent event) -> {
            if (event.getPos().equals(refusedPlacement)) event.setCanceled(true);
        });
    }

    @BeforeEach
    void newWorld() {
        refusedPlacement = null;
        level = Host.resetWorld().m_129783_();
        player = Host.join("Farmer", 0);
        Host.tick(1);
        // Clearing both logs before each test makes lastMessage and the Recorder counts see only
        // this test's output.
        CLIENT.shownMessages.clear();
        Recorder.take();
    }

    private static Block block(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
    }

    private static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    private static BlockState wheat(int age) {
        return block("wheat").m_49966_().m_61124_(CropBlock.f_52244_, age);
    }

    /** Farmland at y 63 under x 2..4, z 2..3, with the given crops at y 64 (null: air). */
    private void field(BlockState... crops) {
        // Maps i = 0..5 row by row onto x 2..4 and z 2..3; for example, i = 4 gives (3, 64, 3).
        // Missing or null crops leave the cell as air over farmland.
        for (int i = 0; i < 6; i++) {
            BlockPos pos = new BlockPos(2 + i % 3, 64, 2 + i / 3);
            level.m_7731_(pos.m_7495_(), block("farmland").m_49966_(), 3);
            if (i < crops.length && crops[i] != null) level.m_7731_(pos, crops[i], 3);
        }
        Host.flush();
    }

    private void hold(ItemStack stack) {
        player.m_150109_().m_6836_(0, stack);
        Host.tick(1);
    }

    /** Farm mode on, corner A by attacking the farmland under (2, 64, 2), corner B by using on (4, 63, 3). */
    private void selectField() {
        // The tick lets the key press switch farm mode on before the clicks.
        Host.pressKey(KEY_N);
        Host.tick(1);
        // Corners are clicked at y 63, on the farmland, but the selection is stored at y 64.
        Host.leftClick(new BlockPos(2, 63, 2), Direction.UP);
        Host.rightClick(new BlockPos(4, 63, 3), Direction.UP);
    }

    private String lastMessage() {
        // Flushing first delivers pending replies, so the last message is current.
        Host.flush();
        return CLIENT.shownMessages.get(CLIENT.shownMessages.size() - 1);
    }

    private long lineBoxes() {
        CLIENT.renderFrame(0, 0, 0);
        // Counts the outline boxes drawn in a single frame.
        return Recorder.take().stream().filter(line -> line.startsWith("line box")).count();
    }

    @Test
    void keyNTogglesFarmMode() {
        Host.pressKey(KEY_N);
        Host.tick(1);
        assertTrue(FarmClientController.isActive());
        assertEquals("actionbar: Farm mode on. Left-click a block to set Point A.", lastMessage());
        Host.pressKey(KEY_N);
        Host.tick(1);
        assertFalse(FarmClientController.isActive());
        assertEquals("actionbar: Farm mode off.", lastMessage());
    }

    @Test
    void useSetsCornerBAtAsHeightAndOpensTheScreenWithTheCounts() {
        // The six cells hold ripe wheat, growing wheat, air, ripe carrots, air and air. Stone then
        // replaces the farmland at (4, 63, 3), so that cell is not counted, leaving Ready 2,
        // Growing 1 and Empty 2.
        field(wheat(7), wheat(3), null, block("carrots").m_49966_().m_61124_(CropBlock.f_52244_, 7));
        level.m_7731_(new BlockPos(4, 63, 3), Blocks.f_50069_.m_49966_(), 3);
        selectField();
        // Corner B takes corner A's y of 64, even though the click was on y 63.
        assertEquals(new FarmSelection(new BlockPos(2, 64, 2), new BlockPos(4, 64, 3)), FarmClientController.selection());
        assertInstanceOf(FarmActionScreen.class, CLIENT.f_91080_);
        CLIENT.renderFrame(0, 0, 0);
        List<String> drawn = Recorder.take();
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("text \"Farm Field\"")));
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("text \"Field: 3 × 2\"")));
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("text \"Ready: 2  Growing: 1  Empty: 2\"")));
    }

    @Test
    void overlayDrawsTheCornerBoxThenAMarkerPerCellAndEscapeKeepsTheSelection() {
        field();
        Host.pressKey(KEY_N);
        Host.tick(1);
        // No box is drawn before corner A, one box after it, and then one marker per cell, 6 for
        // the 3 × 2 field.
        assertEquals(0, lineBoxes());
        Host.leftClick(new BlockPos(2, 63, 2), Direction.UP);
        assertEquals(1, lineBoxes());
        Host.rightClick(new BlockPos(4, 63, 3), Direction.UP);
        Host.pressKey(KEY_ESCAPE);
        // Escape closes the screen, but the selection stays on and keeps drawing its markers.
        assertNull(CLIENT.f_91080_);
        assertEquals(6, lineBoxes());
    }

    @Test
    void harvestAndReplantGivesTheDropsReplantsUsesSeedsAndWearsTheHoe() {
        // Only the z 2 row has crops: two ripe wheat and one at age 2. The job still covers all
        // six cells.
        field(wheat(7), wheat(7), wheat(2));
        hold(new ItemStack(Items.f_42392_));
        selectField();
        Host.clickButton("Harvest & Replant");
        // Sending a job turns farm mode off on the client.
        assertFalse(FarmClientController.isActive());
        assertEquals("actionbar: Farm job started on 6 blocks.", lastMessage());
        // With the default settings one tick finishes a 6-block job.
        Host.tick(1);
        assertEquals("actionbar: Harvest done: 2 harvested, 2 replanted, 1 still growing, 0 without seed, 0 protected.", lastMessage());
        assertEquals(wheat(0), level.m_8055_(new BlockPos(2, 64, 2)));
        assertEquals(wheat(0), level.m_8055_(new BlockPos(3, 64, 2)));
        assertEquals(wheat(2), level.m_8055_(new BlockPos(4, 64, 2)));
        // Both ripe crops drop wheat into the inventory, and the hoe takes 1 damage per harvest, 2
        // in all.
        assertEquals(2, count(item("wheat")));
        assertEquals(2, player.m_150109_().m_8020_(0).m_41773_());
        List<String> heard = Recorder.take();
        assertTrue(heard.contains("sound minecraft:entity.experience_orb.pickup at 0,64,0 PLAYERS 0.35 1.35"));
        // Particles sit at the field centre: x 2..4 spans 2 to 5, so 3.5; z 2..3 spans 2 to 4, so
        // 3.0; y is 64 + 1.1.
        assertTrue(heard.contains("particles minecraft:happy_villager x6 at 3.50,65.10,3.00"));
    }

    @Test
    void plantHeldSeedPlantsOnEmptyFarmlandAndUndoesARefusedPlacement() {
        field(wheat(7));
        // Only (2, 64, 2) holds a crop, so five cells are empty. One of those, (4, 64, 3), is
        // refused by the listener, leaving 4 planted, the ripe cell skipped and 1 protected.
        refusedPlacement = new BlockPos(4, 64, 3);
        hold(new ItemStack(item("wheat_seeds"), 10));
        selectField();
        Host.clickButton("Plant Held Seed");
        Host.tick(1);
        assertEquals("actionbar: Planting done: 4 planted, 1 skipped, 1 protected.", lastMessage());
        assertEquals(wheat(0), level.m_8055_(new BlockPos(3, 64, 3)));
        assertTrue(level.m_8055_(refusedPlacement).m_60795_());
        // Ten seeds minus four plantings leaves 6, so the seed for the refused cell is returned.
        assertEquals(6, count(item("wheat_seeds")));
    }

    @Test
    void refusalsGiveTheirMessages() {
        field(wheat(7), wheat(7));
        // create returns an Optional that is empty when the corners do not form a valid field.
        FarmSelection near = FarmSelection.create(new BlockPos(2, 64, 2), new BlockPos(4, 64, 3), 32).orElseThrow();
        assertEquals("actionbar: Hold a hoe in your main hand.", request(near, FarmActionType.HARVEST_REPLANT));
        assertEquals("actionbar: Hold a seed in your main hand.", request(near, FarmActionType.PLANT_HELD_SEED));
        hold(new ItemStack(Items.f_42392_));
        assertEquals("actionbar: Farm job started on 6 blocks.", request(near, FarmActionType.HARVEST_REPLANT));
        // A second request while a job runs is refused instead of queued.
        assertEquals("actionbar: A farm job is already running.", request(near, FarmActionType.HARVEST_REPLANT));
        Host.changeDimension(player, Level.f_46429_);
        Host.tick(1);
        assertEquals("actionbar: Farm job stopped: you changed dimension.", last(player.messages));
        Host.changeDimension(player, Level.f_46428_);
        // With the held hoe's damage set to 1560, the server stops the harvest with the
        // about-to-break message.
        player.m_150109_().m_8020_(0).m_41721_(1560);
        request(near, FarmActionType.HARVEST_REPLANT);
        Host.tick(1);
        assertEquals("actionbar: Your hoe is about to break. Harvest stopped.", last(player.messages));
        // A single seed for several empty cells runs out, and the job ends with the out-of-seeds
        // message.
        player.m_150109_().m_6836_(0, new ItemStack(item("wheat_seeds")));
        request(near, FarmActionType.PLANT_HELD_SEED);
        Host.tick(1);
        assertEquals("actionbar: Out of seeds. Planting stopped.", last(player.messages));
    }

    private String request(FarmSelection selection, FarmActionType action) {
        // Sends the action straight to the server, skipping the screen, and returns the player's
        // latest message once it has been delivered.
        FarmNetwork.sendAction(selection, action);
        Host.flush();
        return last(player.messages);
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }

    private int count(Item wanted) {
        int total = 0;
        // Sums matching stacks over every inventory slot, so split stacks are counted together.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(wanted)) total += stack.m_41613_();
        }
        return total;
    }

    @Test
    void logoutServerStopAndClientLogoutDropOperationsAndSelections() {
        field(wheat(7));
        hold(new ItemStack(Items.f_42392_));
        FarmSelection selection = FarmSelection.create(new BlockPos(2, 64, 2), new BlockPos(4, 64, 3), 32).orElseThrow();
        request(selection, FarmActionType.HARVEST_REPLANT);
        // Leaving drops the running job, so the rejoined player can start a new one without the
        // already-running refusal.
        Host.leave(player);
        player = Host.join("Farmer", 0);
        hold(new ItemStack(Items.f_42392_));
        assertEquals("actionbar: Farm job started on 6 blocks.", request(selection, FarmActionType.HARVEST_REPLANT));
        selectField();
        // Stopping the server clears farm mode and corner A on the client. After the restart no
        // message arrives, so nothing from the old job resumes.
        Host.stopServer();
        assertFalse(FarmClientController.isActive());
        assertNull(FarmClientController.firstCorner());
        Host.startServer();
        player = Host.join("Farmer", 0);
        Host.tick(1);
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void theSettingsComeFromTheConfigFile() throws Exception {
        Path file = Path.of("config", "tobis_farm_utilities-server.toml");
        // The file is written before the world reset so the reset loads it, and it is deleted in
        // finally so later tests get the defaults. It sets one operation per tick and turns the
        // completion effects off.
        Files.writeString(file, "[limits]\noperations_per_tick = 1\n[feedback]\ncompletion_sound_and_particles = false\n");
        try {
            level = Host.resetWorld().m_129783_();
            player = Host.join("Farmer", 0);
            field(wheat(7), wheat(7));
            hold(new ItemStack(Items.f_42392_));
            // x 2..8 by z 2..4 is 7 × 3 = 21 cells, handled one per tick. After 1 tick only (2,
            // 64, 2) is done, after 20 the progress reads 20 / 21, and the 21st tick completes the
            // job.
            FarmSelection selection = FarmSelection.create(new BlockPos(2, 64, 2), new BlockPos(8, 64, 4), 64).orElseThrow();
            request(selection, FarmActionType.HARVEST_REPLANT);
            Host.tick(1);
            assertEquals(wheat(0), level.m_8055_(new BlockPos(2, 64, 2)));
            assertEquals(wheat(7), level.m_8055_(new BlockPos(3, 64, 2)));
            Host.tick(19);
            assertEquals("actionbar: Working on the field... 20 / 21", last(player.messages));
            Recorder.take();
            Host.tick(1);
            assertEquals("actionbar: Harvest done: 2 harvested, 2 replanted, 0 still growing, 0 without seed, 0 protected.", last(player.messages));
            assertTrue(Recorder.take().stream().noneMatch(line -> line.startsWith("sound") || line.startsWith("particles")));
            // Lowering the side limit at runtime makes the client reject the 3-wide selection.
            FarmConfig.MAX_FIELD_SIDE.set(2);
            selectField();
            assertEquals("actionbar: That field is too large.", lastMessage());
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void knowsTheSixVanillaCropsAndFarmersDelightOnlyByIdsThatExist() {
        for (String id : new String[] {"wheat", "carrots", "potatoes", "beetroots", "nether_wart", "sweet_berry_bush"}) {
            assertTrue(CropRegistry.find(block(id).m_49966_()).isPresent(), id);
        }
        assertTrue(CropRegistry.findBySeed(item("nether_wart")).isPresent());
        // When its crop ids do not exist, the adapter's definitions have an air planting state and
        // a seed that even its own seed item does not match, so they can never be planted.
        for (CropDefinition crop : new FarmersDelightCropAdapter().definitions()) {
            assertTrue(crop.plantingState().m_60795_());
            assertEquals(Items.f_41852_, crop.seedItem());
            assertFalse(crop.seedMatches(crop.seedItem()));
        }
    }

    @Test
    void aFieldMustBeFlatAndEachSideWithinTheLimit() {
        // The side limit is inclusive: x 0..7 is 8 wide and passes, while 0..8 is 9 wide and
        // fails. Corners at different heights fail too.
        assertTrue(FarmSelection.create(new BlockPos(0, 64, 0), new BlockPos(7, 64, -7), 8).isPresent());
        assertTrue(FarmSelection.create(new BlockPos(0, 64, 0), new BlockPos(8, 64, 0), 8).isEmpty());
        assertTrue(FarmSelection.create(new BlockPos(0, 64, 0), new BlockPos(0, 65, 0), 8).isEmpty());
        // min takes the smaller value on each axis: x 3 from the second corner and z 1 from the
        // first.
        assertEquals(new BlockPos(3, 64, 1), FarmSelection.create(new BlockPos(7, 64, 1), new BlockPos(3, 64, 4), 8).orElseThrow().min());
    }

    @Test
    void onlyTheLargestAgeIsRipe() {
        CropDefinition wheat = CropRegistry.find(wheat(6)).orElseThrow();
        // Wheat is ripe only at its largest age, 7, and replanting resets it to age 0.
        assertFalse(wheat.isMature(wheat(6)));
        assertTrue(wheat.isMature(wheat(7)));
        assertEquals(wheat(0), wheat.resetState(wheat(7)));
        BlockState beetroot = block("beetroots").m_49966_();
        CropDefinition beetroots = CropRegistry.find(beetroot).orElseThrow();
        // Beetroots use their own age property, ripe at 3.
        assertTrue(beetroots.isMature(beetroot.m_61124_(BeetrootBlock.f_49658_, 3)));
    }

    @Test
    void theDistanceLimitIsMeasuredToTheFieldCentre() {
        hold(new ItemStack(Items.f_42392_));
        // The first selection spans 32 blocks out to x 63, but its centre, near x 48, is closer
        // than the second's, near x 50, so the limit lies between the two.
        FarmSelection reachingFar = FarmSelection.create(new BlockPos(32, 64, 0), new BlockPos(63, 64, 0), 32).orElseThrow();
        FarmSelection centredFar = FarmSelection.create(new BlockPos(49, 64, 0), new BlockPos(50, 64, 0), 32).orElseThrow();
        assertEquals("actionbar: Farm job started on 32 blocks.", request(reachingFar, FarmActionType.HARVEST_REPLANT));
        // Two ticks let the first job finish, so the second request is judged on distance and not
        // refused as already running.
        Host.tick(2);
        assertEquals("actionbar: You are too far away from that field.", request(centredFar, FarmActionType.HARVEST_REPLANT));
    }

    @Test
    void anAttackHeldDownSetsCornerAOnce() {
        field();
        Host.pressKey(KEY_N);
        Host.tick(1);
        Host.aim(new BlockPos(2, 64, 2), Direction.UP);
        Host.holdMouse(0, true);
        Host.tick(1);
        // While the attack is held, a further left click does not move corner A.
        Host.leftClick(new BlockPos(4, 64, 3), Direction.UP);
        assertEquals(new BlockPos(2, 64, 2), FarmClientController.firstCorner());
        assertEquals("actionbar: Point A set at 2, 64, 2. Right-click to set Point B.", lastMessage());
        Host.holdMouse(0, false);
        Host.tick(1);
        // After the button is released, a new left click replaces corner A.
        Host.leftClick(new BlockPos(4, 64, 3), Direction.UP);
        assertEquals(new BlockPos(4, 64, 3), FarmClientController.firstCorner());
    }
}
