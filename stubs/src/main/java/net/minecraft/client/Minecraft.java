// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The integrated client: a window of 427 by 240 scaled pixels. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    private final SkinManager skinManager = new SkinManager();
    private final Connection connection = new Connection();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private final BlockEntityRenderDispatcher blockEntityRenderers = new BlockEntityRenderDispatcher();
    /** Host: chat and action-bar lines the player was shown. */
    public final List<String> shownMessages = new ArrayList<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public SkinManager m_91109_() {
        return skinManager;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    /** Host: the client plays as this player in this level. */
    public void connect(LocalPlayer player, ClientLevel level) {
        m_91152_(null);
        this.f_91074_ = player;
        this.f_91073_ = level;
    }

    /** Host: back to the title screen. */
    public void disconnect() {
        m_91152_(null);
        this.f_91074_ = null;
        this.f_91073_ = null;
    }

    /** Host: a block update from the server, with its block entity's data. */
    public void receiveBlock(BlockPos pos, BlockState state, Object data) {
        if (f_91073_ == null) return;
        f_91073_.m_7731_(pos, state, 0);
        BlockEntity blockEntity = f_91073_.m_7702_(pos);
        if (blockEntity == null) return;
        if (data instanceof ClientboundBlockEntityDataPacket packet) blockEntity.onDataPacket(connection, packet);
        else if (data instanceof CompoundTag tag) blockEntity.handleUpdateTag(tag);
    }

    /** Host: a chat or action-bar line. */
    public void showMessage(String text, boolean actionBar) {
        shownMessages.add((actionBar ? "actionbar: " : "chat: ") + text);
    }

    /** Host: one client tick. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
        if (f_91073_ != null) {
            if (host.Host.server() != null && host.Host.connectedPlayer() != null) {
                f_91073_.setGameTime(host.Host.connectedPlayer().m_9236_().m_46467_());
            }
            f_91073_.tick();
        }
        if (f_91080_ != null) f_91080_.m_86600_();
    }

    /** Host: draws one frame (recorded): the level's block entities, then the screen, with the mouse at (mouseX, mouseY). */
    public void renderFrame(int mouseX, int mouseY, float partialTick) {
        while (!tasks.isEmpty()) tasks.poll().run();
        if (f_91073_ != null && f_91074_ != null) blockEntityRenderers.render(f_91073_, f_91074_, partialTick);
        if (f_91080_ != null) f_91080_.m_88315_(new GuiGraphics(this), mouseX, mouseY, partialTick);
    }
}
