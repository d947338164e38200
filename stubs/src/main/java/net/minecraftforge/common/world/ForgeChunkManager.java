// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.world;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** Forced chunks by level, as tickets (mod, owner position, chunk, ticking). */
public final class ForgeChunkManager {
    public record Ticket(String modId, BlockPos owner, ChunkPos chunk, boolean ticking) {
    }

    private static final Map<ServerLevel, Set<Ticket>> TICKETS = new WeakHashMap<>();

    private ForgeChunkManager() {
    }

    public static boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        Set<Ticket> tickets = TICKETS.computeIfAbsent(level, l -> new HashSet<>());
        Ticket ticket = new Ticket(modId, owner, new ChunkPos(chunkX, chunkZ), ticking);
        return add ? tickets.add(ticket) : tickets.remove(ticket);
    }

    /** Host: the level's tickets, to read back. */
    public static Set<Ticket> tickets(ServerLevel level) {
        return Set.copyOf(TICKETS.getOrDefault(level, Set.of()));
    }
}
