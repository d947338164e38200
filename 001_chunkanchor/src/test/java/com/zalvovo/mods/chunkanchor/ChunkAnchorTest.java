/*
 * Drives the chunk anchor end to end through Host's simulated server and client. Each test gets a
 * fresh world and an "Owner" standing beside stone at GROUND, places an anchor there from hotbar
 * slot 0, and then clicks screen buttons or calls network and block-entity methods directly.
 * Results are read back in three ways: forced chunks from ForgeChunkManager tickets, persistence
 * from the tag AnchorSavedData writes under "Anchors", and drawing from Recorder's log of a
 * rendered frame. The level and owner fields are replaced by newWorld and again after a restart,
 * and every button click comes after open() has shown the screen.
 */
package com.zalvovo.mods.chunkanchor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.zalvovo.mods.chunkanchor.blockentity.ChunkAnchorBlockEntity;
import com.zalvovo.mods.chunkanchor.client.ChunkAnchorScreen;
import com.zalvovo.mods.chunkanchor.common.AnchorSavedData;
import com.zalvovo.mods.chunkanchor.menu.ChunkAnchorMenu;
import com.zalvovo.mods.chunkanchor.network.AnchorNetwork;
import com.zalvovo.mods.chunkanchor.registry.ModContent;

import host.Host;
import host.Recorder;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.world.ForgeChunkManager;

class ChunkAnchorTest {
    /**
     * place() reads its block entity through the same call that derives ANCHOR from GROUND, so
     * ANCHOR is the cell where a placed anchor sits.
     */
    private static final BlockPos GROUND = new BlockPos(40, 63, 40);
    private static final BlockPos ANCHOR = GROUND.m_7494_();
    /**
     * Both fields are reassigned before every test and again after a server restart, so helpers
     * must never cache them.
     */
    private ServerPlayer owner;
    private ServerLevel level;

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @BeforeEach
    void newWorld() {
        // A fresh world per test keeps tickets and saved anchors from one test out of the next.
        level = Host.resetWorld().m_129783_();
        owner = Host.join("Owner", 0);
        // Other joiners are moved to these same coordinates, so every player clicks from an
        // identical spot near GROUND.
        owner.m_6034_(40.5, 64, 38.5);
        level.m_46597_(GROUND, Blocks.f_50069_.m_49966_());
        Host.tick(1);
    }

    /**
     * Puts one anchor item in slot 0 and ticks once so the held item is in place before the
     * right-click on the ground's top face. The block entity is then cast from the cell the click
     * filled; null means nothing was placed.
     */
    private ChunkAnchorBlockEntity place(ServerPlayer player, BlockPos ground) {
        player.m_150109_().m_6836_(0, new ItemStack(ModContent.CHUNK_ANCHOR_ITEM.get()));
        Host.tick(1);
        Host.rightClick(ground, Direction.UP);
        return (ChunkAnchorBlockEntity) level.m_7702_(ground.m_7494_());
    }

    /**
     * Collecting into a set merges several tickets on one chunk, so a size of 9 means nine
     * distinct chunks.
     */
    private static Set<ChunkPos> forced(ServerLevel level) {
        return ForgeChunkManager.tickets(level).stream().map(ForgeChunkManager.Ticket::chunk).collect(Collectors.toSet());
    }

    /**
     * Clicks the anchor's north face and waits a tick for the screen; the call fails unless the
     * client is showing a ChunkAnchorScreen.
     */
    private ChunkAnchorScreen open() {
        Host.rightClick(ANCHOR, Direction.NORTH);
        Host.tick(1);
        return assertInstanceOf(ChunkAnchorScreen.class, Minecraft.m_91087_().f_91080_);
    }

    @Test
    void registersTheAnchorAndListsItAmongFunctionalBlocks() {
        assertTrue(Host.creativeTab(CreativeModeTabs.f_256791_).displayItems.stream()
                .anyMatch(stack -> stack.m_41720_() == ModContent.CHUNK_ANCHOR_ITEM.get()));
    }

    @Test
    void placingMakesThePlacerTheOwner() {
        ChunkAnchorBlockEntity anchor = place(owner, GROUND);
        assertEquals(owner.m_20148_(), anchor.ownerUuid());
        assertEquals("Owner", anchor.ownerName());
    }

    @Test
    void rightClickOpensTheMenuAndAScreenShowingTheAnchor() {
        place(owner, GROUND);
        ChunkAnchorScreen screen = open();
        assertInstanceOf(ChunkAnchorMenu.class, owner.f_36096_);
        assertEquals(ANCHOR, screen.m_6262_().anchorPos());
        // Drains earlier records so drawn holds only the frame rendered next.
        Recorder.take();
        Minecraft.m_91087_().renderFrame(0, 0, 0);
        String drawn = String.join("\n", Recorder.take());
        assertTrue(drawn.contains("Inactive"), drawn);
        assertTrue(drawn.contains("Owner: Owner"), drawn);
        // While the anchor is inactive every duration and area button must be enabled, and Stop
        // alone is drawn disabled.
        for (String button : List.of("[15m]", "[30m]", "[1h]", "[2h]", "[Area: 1 chunk]")) {
            assertTrue(drawn.lines().anyMatch(line -> line.startsWith("button " + button) && !line.endsWith("disabled")), drawn);
        }
        assertTrue(drawn.lines().anyMatch(line -> line.startsWith("button [Stop]") && line.endsWith("disabled")), drawn);
        // The mouse is placed at 153,85, over the 15m button, so this frame must draw that
        // button's tooltip at the cursor.
        Minecraft.m_91087_().renderFrame(153, 85, 0);
        assertTrue(Recorder.take().contains("tooltip \"Keep the chunks loaded for 15m\" at 153,85"));
    }

    @Test
    void durationButtonForcesTheChunkAndRecordsTheOwner() {
        place(owner, GROUND);
        open();
        Host.clickButton("30m");
        Host.tick(1);
        // With the default area only the anchor's own chunk is forced.
        assertEquals(Set.of(new ChunkPos(ANCHOR)), forced(level));
        CompoundTag saved = AnchorSavedData.get(Host.server()).m_7176_(new CompoundTag());
        // Type 10 selects a list of compound tags; the first entry's "Pos" must be the anchor
        // position packed as a long.
        assertEquals(ANCHOR.m_121878_(), saved.m_128437_("Anchors", 10).m_128728_(0).m_128454_("Pos"));
        Recorder.take();
        Minecraft.m_91087_().renderFrame(0, 0, 0);
        String drawn = String.join("\n", Recorder.take());
        assertTrue(drawn.contains("Active") && drawn.contains("remaining"), drawn);
    }

    @Test
    void areaSwitchesToThreeByThreeAndStopReleasesEverything() {
        place(owner, GROUND);
        open();
        Host.clickButton("1h");
        // The area button raises the radius to 1, so a 3 × 3 square of chunks is forced: 9 in all.
        Host.clickButton("Area: 1 chunk");
        Host.tick(1);
        assertEquals(9, forced(level).size());
        Host.clickButton("Stop");
        // Stop releases the tickets at once, with no tick in between.
        assertTrue(forced(level).isEmpty());
        assertFalse(((ChunkAnchorBlockEntity) level.m_7702_(ANCHOR)).isActive());
    }

    @Test
    void aPlayerWhoMayNotManageIsRefused() {
        place(owner, GROUND);
        ServerPlayer stranger = Host.join("Stranger", 0);
        stranger.m_6034_(40.5, 64, 38.5);
        // Once the stranger is connected, open() and the activate packet come from the stranger,
        // as the assertions on the stranger's menu and messages show.
        Host.connect(stranger);
        Host.tick(1);
        open();
        assertFalse(((ChunkAnchorMenu) stranger.f_36096_).canManage());
        // Sends the request directly, bypassing the screen, so the refusal and its actionbar
        // message must come from the server.
        AnchorNetwork.activate(ANCHOR, 15);
        Host.flush();
        assertTrue(forced(level).isEmpty());
        assertEquals(List.of("actionbar: Only the owner of this anchor can change it."), stranger.messages);
    }

    @Test
    void anOwnersSecondAnchorReleasesTheFirst() {
        place(owner, GROUND);
        open();
        Host.clickButton("15m");
        // (41, 63, 38) lies in chunk (2, 2), the same chunk as the first anchor, because 41 >> 4
        // and 38 >> 4 are both 2. The forced set therefore looks the same either way, and only the
        // isActive checks show which anchor holds it.
        BlockPos secondGround = new BlockPos(41, 63, 38);
        level.m_46597_(secondGround, Blocks.f_50069_.m_49966_());
        Minecraft.m_91087_().f_91080_.m_7379_();
        Host.flush();
        ChunkAnchorBlockEntity second = place(owner, secondGround);
        Host.rightClick(secondGround.m_7494_(), Direction.NORTH);
        Host.clickButton("15m");
        assertFalse(((ChunkAnchorBlockEntity) level.m_7702_(ANCHOR)).isActive());
        assertTrue(second.isActive());
        assertEquals(Set.of(new ChunkPos(secondGround)), forced(level));
    }

    @Test
    void expiryAndBreakingReleaseTheChunks() throws InterruptedException {
        ChunkAnchorBlockEntity anchor = place(owner, GROUND);
        open();
        Host.clickButton("2h");
        CompoundTag expiring = anchor.m_187482_();
        // Expiry follows the wall clock, so rewriting "ExpiresAt" to 50 ms from now and reloading
        // the tag makes the anchor expire during the sleep below.
        expiring.m_128356_("ExpiresAt", System.currentTimeMillis() + 50);
        anchor.m_142466_(expiring);
        Host.tick(1);
        assertFalse(forced(level).isEmpty());
        Thread.sleep(60);
        // The 60 ms sleep passes the 50 ms expiry, and the release itself happens on this tick.
        Host.tick(1);
        assertFalse(anchor.isActive());
        assertTrue(forced(level).isEmpty());

        Host.clickButton("2h");
        assertFalse(forced(level).isEmpty());
        // Removing the block releases the chunks and deletes the saved entry at once, without a
        // tick.
        level.m_7471_(ANCHOR, false);
        assertTrue(forced(level).isEmpty());
        assertTrue(AnchorSavedData.get(Host.server()).m_7176_(new CompoundTag()).m_128437_("Anchors", 10).isEmpty());
    }

    @Test
    void stateSyncsAndSurvivesARestartWhichForcesTheChunksAgain() {
        place(owner, GROUND);
        open();
        // Area is set before the duration here, the reverse of the earlier test.
        Host.clickButton("Area: 1 chunk");
        Host.clickButton("2h");
        Host.tick(1);
        // The client's copy of the block entity must already show the synced state.
        ChunkAnchorBlockEntity client = (ChunkAnchorBlockEntity) Minecraft.m_91087_().f_91073_.m_7702_(ANCHOR);
        assertTrue(client.isActive());
        assertEquals("Owner", client.ownerName());

        Host.stopServer();
        level = Host.startServer().m_129783_();
        owner = Host.join("Owner", 0);
        ChunkAnchorBlockEntity anchor = (ChunkAnchorBlockEntity) level.m_7702_(ANCHOR);
        assertEquals(List.of(owner.m_20148_(), 1), List.of(anchor.ownerUuid(), anchor.radius()));
        // 2h is 7200 seconds, and the test allows up to ten of them to pass across the restart.
        assertTrue(anchor.isActive() && anchor.remainingSeconds() > 7190, "" + anchor.remainingSeconds());
        // Loading restores the anchor but not its tickets; the first tick forces the 9 chunks
        // again.
        assertTrue(forced(level).isEmpty());
        Host.tick(1);
        assertEquals(9, forced(level).size());
        CompoundTag saved = AnchorSavedData.get(Host.server()).m_7176_(new CompoundTag());
        assertEquals(owner.m_20148_(), saved.m_128437_("Anchors", 10).m_128728_(0).m_128342_("Owner"));
    }

    @Test
    void breakingTheAnchorClosesItsOpenScreenAndALaterClickChangesNothing() {
        place(owner, GROUND);
        open();
        level.m_7471_(ANCHOR, false);
        Host.tick(1);
        // Breaking the block closes the client screen on the next tick, and the server's open menu
        // reverts to the player's own f_36095_.
        assertNull(Minecraft.m_91087_().f_91080_);
        assertSame(owner.f_36095_, owner.f_36096_);
        // A late packet for the removed position must force nothing and save nothing.
        AnchorNetwork.activate(ANCHOR, 15);
        Host.tick(1);
        assertTrue(forced(level).isEmpty());
        assertTrue(AnchorSavedData.get(Host.server()).m_7176_(new CompoundTag()).m_128437_("Anchors", 10).isEmpty());
    }

    @Test
    void theRendererDrawsTheOwnerFigure() {
        place(owner, GROUND);
        Host.tick(1);
        Recorder.take();
        Minecraft.m_91087_().renderFrame(0, 0, 0);
        List<String> drawn = Recorder.take();
        // The owner figure is a translucent player model drawn at x 40.50, the centre of block
        // column 40, and from y 65.4, with alpha 0.95.
        assertTrue(drawn.stream().anyMatch(line -> line.startsWith("model PlayerModel entity_translucent[")
                && line.contains("at (40.50, 65.4") && line.contains("alpha=0.95")), drawn.toString());
    }

    @Test
    void minutesAndRadiusAreClamped() {
        ChunkAnchorBlockEntity anchor = place(owner, GROUND);
        // 500 minutes is clamped to 120, so the remaining time lies between 7140 and 7200 seconds.
        anchor.activate(owner, 500);
        assertTrue(anchor.remainingSeconds() <= 120 * 60 && anchor.remainingSeconds() > 119 * 60);
        CompoundTag tag = anchor.m_187482_();
        // A stored radius of 5 loads as 1, the largest allowed.
        tag.m_128405_("Radius", 5);
        anchor.m_142466_(tag);
        assertEquals(1, anchor.radius());
        CompoundTag saved = new CompoundTag();
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        CompoundTag entry = new CompoundTag();
        // The first entry has an owner and a radius of -3, which clamps to 0. The second entry is
        // an empty tag, which the load drops, leaving one entry.
        entry.m_128362_("Owner", owner.m_20148_());
        entry.m_128405_("Radius", -3);
        list.add(entry);
        list.add(new CompoundTag());
        saved.m_128365_("Anchors", list);
        net.minecraft.nbt.ListTag loaded = AnchorSavedData.load(saved).m_7176_(new CompoundTag()).m_128437_("Anchors", 10);
        assertEquals(1, loaded.size());
        assertEquals(0, loaded.m_128728_(0).m_128451_("Radius"));
    }

    @Test
    void ownerOperatorOrAnyoneWithoutAnOwnerMayManage() {
        ChunkAnchorBlockEntity anchor = place(owner, GROUND);
        ServerPlayer stranger = Host.join("Stranger", 0);
        // This player joins with permission level 2, which lets it manage anchors it does not own.
        ServerPlayer operator = Host.join("Operator", 2);
        assertTrue(anchor.canManage(owner));
        assertTrue(anchor.canManage(operator));
        // A block entity built directly has no owner, and then any player may manage it.
        ChunkAnchorBlockEntity unowned = new ChunkAnchorBlockEntity(ANCHOR, anchor.m_58900_());
        assertTrue(unowned.canManage(stranger));
    }
}
