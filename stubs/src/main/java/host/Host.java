// Part of the stand-in host: boots the mods, runs the integrated server and client, and carries what passes between them.
package host;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class Host {
    /** Whether the person holds shift. */
    public static boolean shiftDown;
    /** Whether the person holds control. */
    public static boolean controlDown;
    private static boolean booted;
    private static MinecraftServer server;
    private static ServerPlayer connected;
    private static final Deque<Runnable> TO_SERVER = new ArrayDeque<>();
    private static final Deque<Runnable> TO_CLIENT = new ArrayDeque<>();

    private Host() {
    }

    /** Loads every mod on the class path and runs the loading events, once. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        ModLoader.load();
        Configs.load(ModConfig.Type.CLIENT);
        Configs.load(ModConfig.Type.COMMON);
        ModLoader.postModBus(new net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent());
        ModLoader.postModBus(new FMLCommonSetupEvent());
        ModLoader.postModBus(new FMLClientSetupEvent());
        ModLoader.postModBus(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
        ModLoader.postModBus(new EntityRenderersEvent.RegisterRenderers());
        CreativeModeTabs.VANILLA.forEach(Host::buildTab);
        for (CreativeModeTab tab : ForgeRegistries.CREATIVE_MODE_TABS) {
            buildTab(ResourceKey.m_135785_(Registries.f_279569_, ForgeRegistries.CREATIVE_MODE_TABS.getKey(tab)), tab);
        }
    }

    /** A tab's own items, then the contents event. */
    private static void buildTab(ResourceKey<CreativeModeTab> key, CreativeModeTab tab) {
        tab.buildContents();
        ModLoader.postModBus(new BuildCreativeModeTabContentsEvent(key, tab));
    }

    public static MinecraftServer server() {
        return server;
    }

    public static Minecraft client() {
        return Minecraft.m_91087_();
    }

    /** Starts the integrated server on the world folder "world" of the working folder. */
    public static MinecraftServer startServer() {
        boot();
        if (server != null) throw new IllegalStateException("The server is running");
        Configs.load(ModConfig.Type.SERVER);
        server = new MinecraftServer(new File("world"));
        return server;
    }

    /** A new, empty world: the server stops, its world folder is deleted, and a new server starts. */
    public static MinecraftServer resetWorld() {
        stopServer();
        try (var files = java.nio.file.Files.walk(java.nio.file.Path.of("world"))) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (java.nio.file.NoSuchFileException e) {
            // nothing to delete
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return startServer();
    }

    /** Clicks the screen's button whose text is shown as this, at its centre, after a frame shows the screen as it is. */
    public static void clickButton(String text) {
        Minecraft.m_91087_().renderFrame(0, 0, 0);
        net.minecraft.client.gui.screens.Screen screen = Minecraft.m_91087_().f_91080_;
        for (var child : screen.m_6702_()) {
            if (child instanceof net.minecraft.client.gui.components.AbstractWidget widget && widget.m_6035_().getString().equals(text)) {
                screen.m_6375_(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
                flush();
                return;
            }
        }
        throw new IllegalArgumentException("No button \"" + text + "\" on " + screen);
    }

    /** Saves and stops the server; the client disconnects. */
    public static void stopServer() {
        if (server == null) return;
        flush();
        // The client leaves first, as when a player quits to the title screen; what it sends on the way out still arrives.
        Minecraft.m_91087_().disconnect();
        connected = null;
        flush();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        for (ServerPlayer player : new ArrayList<>(server.m_6846_().m_11314_())) leave(player);
        server.saveAll();
        for (ServerLevel level : server.m_129785_()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        Configs.unload(ModConfig.Type.SERVER);
        server = null;
        TO_SERVER.clear();
        TO_CLIENT.clear();
    }

    /** The game closes: the world is left, then Forge's shutdown event. */
    public static void shutdown() {
        stopServer();
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.GameShuttingDownEvent());
    }

    /** A player joins at (0.5, 64, 0.5) of the overworld; the client connects as the first one. */
    public static ServerPlayer join(String name, int permissionLevel) {
        if (server == null) startServer();
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), new GameProfile(id, name), permissionLevel);
        player.m_6034_(0.5, 64, 0.5);
        server.m_6846_().m_11314_().add(player);
        server.m_129783_().m_7967_(player);
        player.f_36095_.syncTarget = player;
        if (connected == null) connect(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** The player died and comes back: a new player object in the overworld at (0.5, 64, 0.5), after Forge's clone event, then the respawn event. */
    public static ServerPlayer respawn(ServerPlayer old) {
        closeMenu(old);
        old.m_284548_().removeEntity(old);
        old.remove();
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), old.m_36316_(), old.permissionLevel());
        player.m_6034_(0.5, 64, 0.5);
        player.f_36095_.syncTarget = player;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old));
        server.m_6846_().m_11314_().set(server.m_6846_().m_11314_().indexOf(old), player);
        server.m_129783_().m_7967_(player);
        if (old == connected) {
            connected = player;
            // As the respawn packet: the client's player is made anew where the server put it.
            toClient(player, () -> {
                Minecraft minecraft = Minecraft.m_91087_();
                if (minecraft.f_91073_.m_46472_() != player.m_9236_().m_46472_()) {
                    minecraft.changeLevel(new ClientLevel(player.m_9236_().m_46472_()));
                    sendLevel(player);
                }
                minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player.m_36316_());
                minecraft.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            });
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }

    /** The player goes to the same coordinates in another dimension; the client changes level. */
    public static void changeDimension(ServerPlayer player, ResourceKey<Level> dimension) {
        closeMenu(player);
        player.m_284548_().removeEntity(player);
        server.m_129880_(dimension).m_7967_(player);
        if (player == connected) {
            Minecraft.m_91087_().changeLevel(new ClientLevel(dimension));
            sendLevel(player);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    public static void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        closeMenu(player);
        server.m_6846_().m_11314_().remove(player);
        player.m_284548_().removeEntity(player);
        if (player == connected) connected = null;
    }

    /** The client now plays as this player: a fresh local player and level, fed from the server. */
    public static void connect(ServerPlayer player) {
        connected = player;
        TO_CLIENT.clear();
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel(player.m_9236_().m_46472_());
        LocalPlayer local = new LocalPlayer(level, player.m_36316_());
        local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        minecraft.connect(local, level);
        sendLevel(player);
    }

    /** As with chunk data: the player's level's states, and each block entity's update tag, to the client. */
    private static void sendLevel(ServerPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        Level source = player.m_9236_();
        for (BlockPos pos : new ArrayList<>(source.blocks().keySet())) {
            BlockEntity blockEntity = source.m_7702_(pos);
            BlockState state = source.m_8055_(pos);
            Object tag = blockEntity == null ? null : blockEntity.m_5995_();
            toClient(player, () -> minecraft.receiveBlock(pos, state, tag));
        }
    }

    public static ServerPlayer connectedPlayer() {
        return connected;
    }

    public static void toServer(Runnable work) {
        TO_SERVER.add(work);
    }

    /** Queues work for the client; dropped unless the client plays as this player. */
    public static void toClient(ServerPlayer player, Runnable work) {
        if (player == connected) TO_CLIENT.add(work);
    }

    /** Processes what is in flight between client and server until nothing is left. */
    public static void flush() {
        while (!TO_SERVER.isEmpty() || !TO_CLIENT.isEmpty()) {
            while (!TO_SERVER.isEmpty()) TO_SERVER.poll().run();
            while (!TO_CLIENT.isEmpty()) TO_CLIENT.poll().run();
        }
    }

    /** Game ticks: the server ticks, then the client receives and ticks. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            while (!TO_SERVER.isEmpty()) TO_SERVER.poll().run();
            if (server != null) server.tick();
            flush();
            Minecraft.m_91087_().tick();
        }
    }

    /** Sends a block's state and block entity data to the client, when it sees that level. */
    public static void syncBlock(ServerLevel level, BlockPos pos) {
        if (connected == null || connected.m_9236_() != level) return;
        BlockState state = level.m_8055_(pos);
        BlockEntity blockEntity = level.m_7702_(pos);
        Object packet = blockEntity == null ? null : blockEntity.m_58483_();
        toClient(connected, () -> Minecraft.m_91087_().receiveBlock(pos, state, packet));
    }

    public static void clientMenu(int containerId, Consumer<AbstractContainerMenu> action) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        if (containerId == 0) action.accept(player.f_36095_);
        else if (player.f_36096_ != null && player.f_36096_.f_38840_ == containerId) action.accept(player.f_36096_);
    }

    /** Client side of opening a menu: the menu from its type and buffer, and its screen. */
    public static void openClientMenu(MenuType<?> type, int containerId, Component title, FriendlyByteBuf data) {
        Minecraft minecraft = Minecraft.m_91087_();
        AbstractContainerMenu menu = type.create(containerId, minecraft.f_91074_.m_150109_(), data);
        minecraft.f_91074_.f_36096_ = menu;
        minecraft.m_91152_(MenuScreens.createScreen(type, menu, minecraft.f_91074_.m_150109_(), title));
    }

    /** The client closes its menu: back to its own inventory, and the server is told. */
    public static void closeClientMenu() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91074_.f_36096_ == minecraft.f_91074_.f_36095_) return;
        minecraft.f_91074_.f_36096_ = minecraft.f_91074_.f_36095_;
        ServerPlayer player = connected;
        toServer(() -> closeMenu(player));
    }

    /** The server closed the menu: the client's player is back in its own inventory, and its screen closes. */
    public static void closeClientScreen() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;
        minecraft.f_91074_.f_36096_ = minecraft.f_91074_.f_36095_;
        minecraft.m_91152_(null);
    }

    /** Server side of closing the open menu. */
    public static void closeMenu(ServerPlayer player) {
        if (player.f_36096_ == player.f_36095_) return;
        player.f_36096_.m_6877_(player);
        player.f_36096_ = player.f_36095_;
    }

    /** The client clicks a slot: applied on the client's menu, then on the server's. */
    public static void clickSlot(int slot, int button, ClickType type) {
        Minecraft minecraft = Minecraft.m_91087_();
        AbstractContainerMenu menu = minecraft.f_91074_.f_36096_;
        menu.m_150399_(slot, button, type, minecraft.f_91074_);
        int id = menu.f_38840_;
        ServerPlayer player = connected;
        toServer(() -> {
            if (player.f_36096_.f_38840_ == id) {
                player.f_36096_.m_150399_(slot, button, type, player);
                player.f_36096_.m_38946_();
            }
        });
    }

    /** The client's crosshair points at this block face (a null position: at nothing). */
    public static void aim(BlockPos pos, Direction face) {
        Minecraft.m_91087_().f_91077_ = pos == null ? null
                : new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5), face, pos, false);
    }

    /** A person right-clicks a block face with the main hand, as the use key does it: Forge's input event, the client's use, then the server's. */
    public static InteractionResult rightClick(BlockPos pos, Direction face) {
        aim(pos, face);
        return Minecraft.m_91087_().startUseItem();
    }

    /** A person right-clicks an entity with the main hand: on the server, Forge's interact event, then (unless cancelled) the entity's own interaction. */
    public static void interact(net.minecraft.world.entity.Entity target) {
        ServerPlayer player = connected;
        toServer(() -> {
            var event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target);
            if (!MinecraftForge.EVENT_BUS.post(event)) target.m_6096_(player, InteractionHand.MAIN_HAND);
        });
        flush();
    }

    /** A person left-clicks (attacks) a block face, as the attack key does it. */
    public static void leftClick(BlockPos pos, Direction face) {
        aim(pos, face);
        Minecraft.m_91087_().startAttack();
    }

    /** A person taps a keyboard key (GLFW code): down, then up. Key mappings take the press at the next client tick; an open screen gets keyPressed at once. */
    public static void pressKey(int keyCode) {
        holdKey(keyCode, true);
        holdKey(keyCode, false);
    }

    /** A person types this text: each character goes to the open screen's focused widget. */
    public static void type(String text) {
        Minecraft minecraft = Minecraft.m_91087_();
        for (char c : text.toCharArray()) if (minecraft.f_91080_ != null) minecraft.f_91080_.m_5534_(c, 0);
    }

    /** A keyboard key goes down or up. */
    public static void holdKey(int keyCode, boolean down) {
        Minecraft.m_91087_().input(InputConstants.Type.KEYSYM, keyCode, down);
    }

    /** A mouse button (0 left, 1 right) goes down or up while no screen is open: the attack and use keys act at the next client tick. */
    public static void holdMouse(int button, boolean down) {
        Minecraft.m_91087_().input(InputConstants.Type.MOUSE, button, down);
    }

    /** The client's and the server's use of the main hand on the hit block face. */
    public static InteractionResult useOn(BlockHitResult hit) {
        Minecraft minecraft = Minecraft.m_91087_();
        InteractionResult client = useItemOn(minecraft.f_91074_, minecraft.f_91073_, hit);
        ServerPlayer player = connected;
        toServer(() -> useItemOn(player, player.m_9236_(), hit));
        flush();
        return client;
    }

    /** A sneaking player with an item in either hand skips the block's use. */
    static InteractionResult useItemOn(Player player, Level level, BlockHitResult hit) {
        var event = new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, hit.m_82425_());
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        boolean itemFirst = player.m_36341_() && !(player.m_21205_().m_41619_() && player.m_21206_().m_41619_());
        BlockState state = level.m_8055_(hit.m_82425_());
        InteractionResult result = itemFirst ? InteractionResult.PASS
                : state.m_60734_().m_6227_(state, level, hit.m_82425_(), player, InteractionHand.MAIN_HAND, hit);
        if (result.m_19077_()) return result;
        ItemStack stack = player.m_150109_().m_36056_();
        if (stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, hit));
    }

    /** The lines a person sees when hovering the stack: its name, then what the item adds. */
    public static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
        stack.m_41720_().m_7373_(stack, Minecraft.m_91087_().f_91073_, lines, net.minecraft.world.item.TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    public static CreativeModeTab creativeTab(ResourceKey<CreativeModeTab> key) {
        CreativeModeTab vanilla = CreativeModeTabs.VANILLA.get(key);
        return vanilla != null ? vanilla : ForgeRegistries.CREATIVE_MODE_TABS.getValue(key.m_135782_());
    }
}
