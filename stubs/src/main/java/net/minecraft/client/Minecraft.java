// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The integrated client: a window of 427 by 240 scaled pixels. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    /** What the crosshair points at; null at nothing. */
    public net.minecraft.world.phys.HitResult f_91077_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    /** The run folder. */
    public final java.io.File f_91069_ = new java.io.File(".");
    private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window();
    private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
    private final Camera camera = new Camera();
    private net.minecraft.client.multiplayer.ServerData currentServer;
    private final SkinManager skinManager = new SkinManager();
    private final Connection connection = new Connection();
    private final net.minecraft.client.multiplayer.ClientPacketListener packetListener = new net.minecraft.client.multiplayer.ClientPacketListener(connection);
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private final Thread thread = Thread.currentThread();
    private final BlockEntityRenderDispatcher blockEntityRenderers = new BlockEntityRenderDispatcher();
    /** Host: chat and action-bar lines the player was shown. */
    public final List<String> shownMessages = new ArrayList<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public SkinManager m_91109_() {
        return skinManager;
    }

    public com.mojang.blaze3d.platform.Window m_91268_() {
        return window;
    }

    public net.minecraft.client.renderer.RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** Host: the camera the level is drawn from. */
    public Camera camera() {
        return camera;
    }

    /** The integrated server while playing in it; null on a server joined by address. */
    public net.minecraft.server.MinecraftServer m_91092_() {
        return currentServer != null ? null : host.Host.server();
    }

    public boolean m_91091_() {
        return m_91092_() != null;
    }

    /** The entry of the server joined by address, null in singleplayer. */
    public net.minecraft.client.multiplayer.ServerData m_91089_() {
        return currentServer;
    }

    /** Host: the next joins are to a server by this address (null: singleplayer again). */
    public void setCurrentServer(net.minecraft.client.multiplayer.ServerData server) {
        this.currentServer = server;
    }

    public net.minecraft.client.multiplayer.ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : packetListener;
    }

    /** Whether this is the client's thread, the one that made the client. */
    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null && f_91080_ != screen) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.Closing(f_91080_));
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    /** Host: the client plays as this player in this level. */
    public void connect(LocalPlayer player, ClientLevel level) {
        if (f_91074_ != null) disconnect();
        m_91152_(null);
        this.f_91074_ = player;
        this.f_91073_ = level;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingIn());
    }

    /** Host: back to the title screen. */
    public void disconnect() {
        if (f_91074_ != null) net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut());
        if (f_91073_ != null) MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(f_91073_));
        m_91152_(null);
        this.f_91074_ = null;
        this.f_91073_ = null;
    }

    /** Host: the player moved to another dimension: the old client level unloads and this one takes its place. */
    public void changeLevel(ClientLevel level) {
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(f_91073_));
        f_91073_ = level;
        f_91074_.setLevel(level);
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

    /** Host: one client tick: queued work, the attack and use keys, the level, the screen, with Forge's tick events around. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        while (!tasks.isEmpty()) tasks.poll().run();
        if (f_91080_ == null && f_91074_ != null) {
            while (f_91066_.f_92096_.m_90859_()) startAttack();
            while (f_91066_.f_92095_.m_90859_()) startUseItem();
        }
        if (f_91073_ != null) {
            if (host.Host.server() != null && host.Host.connectedPlayer() != null) {
                f_91073_.setGameTime(host.Host.connectedPlayer().m_9236_().m_46467_());
            }
            f_91073_.tick();
            if (f_91074_ != null) f_91074_.m_8119_();
        }
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: a key or mouse button goes down or up: a press goes to the open screen (keys) or else to the key mappings; Forge hears every key the screen did not use. */
    public void input(InputConstants.Type type, int code, boolean down) {
        if (!down || f_91080_ == null) {
            for (KeyMapping mapping : f_91066_.keyMappings) mapping.input(type, code, down);
        } else if (type == InputConstants.Type.KEYSYM && f_91080_.m_7933_(code, 0, 0)) {
            // A key the screen used goes no further, not even to Forge.
            return;
        }
        // F1 hides the HUD as it goes down; F3 opens or closes the debug screen as it comes up.
        if (type == InputConstants.Type.KEYSYM && down && code == 290) f_91066_.f_92062_ = !f_91066_.f_92062_;
        if (type == InputConstants.Type.KEYSYM && !down && code == 292) f_91066_.f_92063_ = !f_91066_.f_92063_;
        if (type == InputConstants.Type.KEYSYM) MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, down ? 1 : 0));
    }

    /** Host: the attack key acts on what the crosshair points at, unless Forge's input event is cancelled; the stand-in breaks no blocks by hand. */
    public void startAttack() {
        if (f_91077_ != null) MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, InteractionHand.MAIN_HAND));
    }

    /** Host: the use key: Forge's input event, then the main hand's use on the block the crosshair points at. */
    public InteractionResult startUseItem() {
        if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, InteractionHand.MAIN_HAND))) return InteractionResult.FAIL;
        return f_91077_ instanceof net.minecraft.world.phys.BlockHitResult hit ? host.Host.useOn(hit) : InteractionResult.PASS;
    }

    /** Host: draws one frame (recorded): the level (block entities, then the render stages), the HUD, then the screen, with the mouse at (mouseX, mouseY). */
    public void renderFrame(int mouseX, int mouseY, float partialTick) {
        while (!tasks.isEmpty()) tasks.poll().run();
        if (f_91073_ != null && f_91074_ != null) {
            blockEntityRenderers.render(f_91073_, f_91074_, partialTick);
            renderLevelStages(partialTick);
            GuiGraphics hud = new GuiGraphics(this);
            for (net.minecraftforge.client.gui.overlay.VanillaGuiOverlay overlay : net.minecraftforge.client.gui.overlay.VanillaGuiOverlay.values()) {
                net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiOverlayEvent.Post(window, hud, partialTick, overlay.type()));
            }
        }
        if (f_91080_ != null) f_91080_.m_88315_(new GuiGraphics(this), mouseX, mouseY, partialTick);
    }

    /** The level's draw stages, from the player's eyes: the view rotation in the pose, a 70 degree perspective. */
    private void renderLevelStages(float partialTick) {
        camera.setup(f_91074_);
        com.mojang.blaze3d.vertex.PoseStack pose = new com.mojang.blaze3d.vertex.PoseStack();
        pose.m_252781_(camera.rotation());
        org.joml.Matrix4f projection = new org.joml.Matrix4f().perspective((float) Math.toRadians(70.0),
                (float) window.m_85441_() / window.m_85442_(), 0.05F, 1024.0F);
        for (net.minecraftforge.client.event.RenderLevelStageEvent.Stage stage : net.minecraftforge.client.event.RenderLevelStageEvent.Stage.ORDER) {
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLevelStageEvent(stage, pose, projection, partialTick, camera));
        }
    }
}
