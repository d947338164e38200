/*
 * Holds the two per-player automation flags and converts them to and from NBT and network bytes.
 */
package com.zalvovo.mods.waypoints.common;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/** Automation settings for one player. Missing values default to enabled. */
public record WaypointPreferences(boolean autoRemoveDeathpoints, boolean importWaystones) {
    public static final WaypointPreferences DEFAULT = new WaypointPreferences(true, true);

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("autoRemoveDeathpoints", autoRemoveDeathpoints);
        tag.m_128379_("importWaystones", importWaystones);
        return tag;
    }

    /**
     * A null or empty tag returns DEFAULT. Otherwise a flag is true when m_128441_ is false for
     * its key, and takes the stored boolean when it is true. A tag holding only
     * autoRemoveDeathpoints=false therefore loads as (false, true).
     */
    public static WaypointPreferences load(CompoundTag tag) {
        if (tag == null || tag.m_128456_()) return DEFAULT;
        boolean cleanup = !tag.m_128441_("autoRemoveDeathpoints")
                || tag.m_128471_("autoRemoveDeathpoints");
        boolean integration = !tag.m_128441_("importWaystones")
                || tag.m_128471_("importWaystones");
        return new WaypointPreferences(cleanup, integration);
    }

    /**
     * Writes autoRemoveDeathpoints then importWaystones, the same order decode reads them back in.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(autoRemoveDeathpoints);
        buffer.writeBoolean(importWaystones);
    }

    public static WaypointPreferences decode(FriendlyByteBuf buffer) {
        return new WaypointPreferences(buffer.readBoolean(), buffer.readBoolean());
    }
}
