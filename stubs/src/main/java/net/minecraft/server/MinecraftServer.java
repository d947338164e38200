// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.server;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

/** The integrated server: overworld, nether and end, saved in one world folder. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final File worldFolder;
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public MinecraftServer(File worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, new File(worldFolder, "data")));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, new File(worldFolder, "DIM-1/data")));
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, new File(worldFolder, "DIM1/data")));
        for (ServerLevel level : levels.values()) level.loadBlocks();
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** The stand-in runs only the integrated server of a singleplayer game. */
    public boolean m_129792_() {
        return true;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Runs the task on the server thread: at the start of the next server tick. */
    public void m_201446_(Runnable task) {
        tasks.add(task);
    }

    public java.nio.file.Path m_129843_(net.minecraft.world.level.storage.LevelResource resource) {
        return worldFolder.toPath().resolve(resource.id());
    }

    /** Host: one server tick of every level, which ticks its entities and players. */
    public void tick() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        while (!tasks.isEmpty()) tasks.poll().run();
        for (ServerLevel level : levels.values()) level.tick();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.ServerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    /** Host: writes the saved data, blocks and block entities of every level. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().m_78151_();
            level.saveBlocks();
        }
    }
}
