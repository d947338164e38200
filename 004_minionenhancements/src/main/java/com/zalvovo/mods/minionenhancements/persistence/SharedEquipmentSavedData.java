/*
 * Stores one equipment tag per player UUID in a single server-wide data object saved under
 * DATA_NAME, so shared equipment outlives restarts. get hands load and the no-argument constructor
 * to the server's data storage, which uses one or the other to build the instance. load rebuilds
 * the map from the "players" list and m_7176_ writes the same layout back. getEquipment and
 * putEquipment pass tags through m_6426_ in both directions, and putEquipment calls m_77762_ only
 * when the stored value actually changes.
 */
package com.zalvovo.mods.minionenhancements.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class SharedEquipmentSavedData extends SavedData {

    public static final String DATA_NAME = "tobis_minion_equipment";

    /**
     * Caps the entries read by load and written by m_7176_; putEquipment does not check it.
     */
    private static final int MAX_PLAYERS = 1024;

    private final Map<UUID, CompoundTag> byPlayer = new HashMap<>();

    public static SharedEquipmentSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                SharedEquipmentSavedData::load,
                SharedEquipmentSavedData::new,
                DATA_NAME);
    }

    public static SharedEquipmentSavedData load(CompoundTag tag) {
        SharedEquipmentSavedData data = new SharedEquipmentSavedData();
        // 10 = compound tag type
        ListTag players = tag.m_128437_("players", 10);
        // The size test runs on the map, so repeated UUIDs overwrite an entry without using up the
        // cap.
        for (int i = 0; i < players.size() && data.byPlayer.size() < MAX_PLAYERS; i++) {
            CompoundTag entry = players.m_128728_(i);
            // Entries that fail either check on the "player" or "equipment" key are skipped rather
            // than aborting the load.
            if (entry.m_128403_("player") && entry.m_128425_("equipment", 10)) {
                data.byPlayer.put(entry.m_128342_("player"), entry.m_128469_("equipment").m_6426_());
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // "format" is written here, but load never reads it.
        tag.m_128405_("format", 1);
        ListTag players = new ListTag();
        // When there are more than MAX_PLAYERS entries, which ones are written follows HashMap
        // iteration order.
        byPlayer.entrySet().stream().limit(MAX_PLAYERS).forEach(entry -> {
            CompoundTag player = new CompoundTag();
            player.m_128362_("player", entry.getKey());
            player.m_128365_("equipment", entry.getValue().m_6426_());
            players.add(player);
        });
        tag.m_128365_("players", players);
        return tag;
    }

    public Optional<CompoundTag> getEquipment(UUID playerId) {
        CompoundTag equipment = byPlayer.get(playerId);
        return equipment == null ? Optional.empty() : Optional.of(equipment.m_6426_());
    }

    public void putEquipment(UUID playerId, CompoundTag equipment) {
        CompoundTag copy = equipment.m_6426_();
        // A player with no entry yields null, which equals never matches, so a first put always
        // stores and calls m_77762_.
        if (copy.equals(byPlayer.get(playerId))) {
            return;
        }
        byPlayer.put(playerId, copy);
        m_77762_();
    }
}
