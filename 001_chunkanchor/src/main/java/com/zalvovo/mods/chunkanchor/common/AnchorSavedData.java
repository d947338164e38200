/*
 * Keeps at most one anchor record per owner UUID in a server-wide saved-data object. get returns
 * the shared instance. replace and removeIfMatching change the map and then call m_77762_. m_7176_
 * and load turn the map into an Anchors list of compound tags and back.
 */
package com.zalvovo.mods.chunkanchor.common;

import com.zalvovo.mods.chunkanchor.blockentity.ChunkAnchorBlockEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class AnchorSavedData extends SavedData {
    private static final String DATA_NAME = "tobis_chunk_anchor_owners";
    private final Map<UUID, Entry> entries = new HashMap<>();

    public static AnchorSavedData get(MinecraftServer server) {
        // Every caller gets the same instance from the level returned by m_129783_, whatever
        // dimension its anchor is in. load builds it from the stored tag under DATA_NAME;
        // otherwise the no-argument constructor makes an empty one.
        return server.m_129783_().m_8895_().m_164861_(AnchorSavedData::load, AnchorSavedData::new, DATA_NAME);
    }

    /**
     * Overwrites any earlier record for this owner and returns it, or null if there was none, so
     * the caller can deal with the anchor it displaced.
     */
    public Entry replace(UUID owner, Entry entry) {
        Entry old = this.entries.put(owner, entry);
        this.m_77762_();
        return old;
    }

    public void removeIfMatching(UUID owner, String dimension, BlockPos pos) {
        Entry current = this.entries.get(owner);
        // A record is removed only if both dimension and position match, so clearing an old anchor
        // cannot erase a newer one the same owner placed elsewhere. An absent owner or a mismatch
        // changes nothing and leaves the data unmarked.
        if (current == null || !current.dimension().equals(dimension) || !current.pos().equals(pos)) return;
        this.entries.remove(owner);
        this.m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        this.entries.forEach((uuid, entry) -> {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("Owner", uuid);
            entryTag.m_128359_("Dimension", entry.dimension());
            // The position is written with the same long-valued setter as ExpiresAt and is read
            // back through BlockPos.m_122022_ in load.
            entryTag.m_128356_("Pos", entry.pos().m_121878_());
            entryTag.m_128405_("Radius", entry.radius());
            entryTag.m_128356_("ExpiresAt", entry.expiresAt());
            list.add(entryTag);
        });
        tag.m_128365_("Anchors", list);
        return tag;
    }

    public static AnchorSavedData load(CompoundTag tag) {
        AnchorSavedData data = new AnchorSavedData();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("Anchors", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = list.m_128728_(i);
            // A tag without Owner is skipped, since the UUID is the map key.
            if (!entryTag.m_128403_("Owner")) continue;
            // Radius is clamped on load, so a stored -3 becomes 0 and any value above MAX_RADIUS
            // becomes MAX_RADIUS.
            data.entries.put(entryTag.m_128342_("Owner"), new Entry(
                    entryTag.m_128461_("Dimension"),
                    BlockPos.m_122022_(entryTag.m_128454_("Pos")),
                    Math.max(0, Math.min(ChunkAnchorBlockEntity.MAX_RADIUS, entryTag.m_128451_("Radius"))),
                    entryTag.m_128454_("ExpiresAt")
            ));
        }
        return data;
    }

    public record Entry(String dimension, BlockPos pos, int radius, long expiresAt) {}
}
