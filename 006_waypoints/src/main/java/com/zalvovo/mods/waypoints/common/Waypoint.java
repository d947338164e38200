/*
 * Defines the waypoint value and three ways of producing or transporting it: NBT via save and
 * load, network bytes via encode and decode, and a normalized copy via sanitized. load always
 * passes its result through sanitized, while decode returns fields exactly as read.
 * structurallyValid reports whether a value meets every limit without changing it.
 * linkedCoordinates and withServerMetadata build new waypoints from an existing one.
 */
package com.zalvovo.mods.waypoints.common;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Immutable value object for one synchronized waypoint. */
public record Waypoint(UUID id, String name, String group, String note, String icon, String dimension,
                       int x, int y, int z, int color, WaypointShape shape, boolean visible, boolean favorite,
                       boolean beacon, boolean deathpoint, long createdAt, String externalSource,
                       String externalId) {
    /**
     * The limits count Java chars. sanitized truncates to them, structurallyValid rejects values
     * longer than them, and encode and decode pass them as maximum string lengths.
     */
    public static final int MAX_NAME = 48;
    public static final int MAX_GROUP = 24;
    public static final int MAX_NOTE = 120;
    public static final int MAX_ICON = 64;
    public static final int MAX_DIMENSION = 128;
    public static final int MAX_EXTERNAL_SOURCE = 32;
    public static final int MAX_EXTERNAL_ID = 64;

    /**
     * A text field takes its fallback when it is null or empty after cleaning; note and the
     * external fields fall back to empty. Colour keeps only its low 24 bits, so 0xFF123456 becomes
     * 0x123456. A negative createdAt becomes 0, and a null shape becomes DIAMOND.
     */
    public Waypoint sanitized() {
        return new Waypoint(id == null ? UUID.randomUUID() : id,
                clean(name, MAX_NAME, "Waypoint"), clean(group, MAX_GROUP, "General"),
                clean(note, MAX_NOTE, ""), clean(icon, MAX_ICON, "minecraft:compass"),
                clean(dimension, MAX_DIMENSION, "minecraft:overworld"), x, y, z, color & 0xFFFFFF,
                shape == null ? WaypointShape.DIAMOND : shape, visible, favorite, beacon, deathpoint,
                Math.max(0L, createdAt), clean(externalSource, MAX_EXTERNAL_SOURCE, ""),
                clean(externalId, MAX_EXTERNAL_ID, ""));
    }

    /** Rejects malformed network values without silently turning an invalid point into another point. */
    public boolean structurallyValid() {
        // Group, note and the external fields may be empty, but name may not be blank. y must lie
        // within -2048..2048, while x and z are unbounded. icon and dimension must also get a
        // non-null result from m_135820_.
        return id != null && name != null && !name.isBlank() && name.length() <= MAX_NAME
                && group != null && group.length() <= MAX_GROUP
                && note != null && note.length() <= MAX_NOTE
                && icon != null && icon.length() <= MAX_ICON
                && dimension != null && dimension.length() <= MAX_DIMENSION
                && externalSource != null && externalSource.length() <= MAX_EXTERNAL_SOURCE
                && externalId != null && externalId.length() <= MAX_EXTERNAL_ID
                && y >= -2048 && y <= 2048 && shape != null
                && ResourceLocation.m_135820_(icon) != null && ResourceLocation.m_135820_(dimension) != null;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("id", id); tag.m_128359_("name", name); tag.m_128359_("group", group);
        tag.m_128359_("note", note); tag.m_128359_("icon", icon); tag.m_128359_("dimension", dimension);
        tag.m_128405_("x", x); tag.m_128405_("y", y); tag.m_128405_("z", z); tag.m_128405_("color", color);
        tag.m_128405_("shape", shape.ordinal()); tag.m_128379_("visible", visible);
        tag.m_128379_("favorite", favorite); tag.m_128379_("beacon", beacon);
        tag.m_128379_("deathpoint", deathpoint); tag.m_128356_("createdAt", createdAt);
        // Blank external fields are left out of the tag entirely.
        if (!externalSource.isBlank()) tag.m_128359_("externalSource", externalSource);
        if (!externalId.isBlank()) tag.m_128359_("externalId", externalId);
        return tag;
    }

    public static Waypoint load(CompoundTag tag) {
        // A tag without an id gets a new random UUID, so loading the same id-less tag twice yields
        // two different waypoints.
        UUID id = tag.m_128403_("id") ? tag.m_128342_("id") : UUID.randomUUID();
        // Everything read goes through sanitized, so a blank name read from the tag comes back as
        // "Waypoint", and an overlong one is truncated.
        return new Waypoint(id, tag.m_128461_("name"), tag.m_128461_("group"), tag.m_128461_("note"),
                tag.m_128461_("icon"), tag.m_128461_("dimension"), tag.m_128451_("x"), tag.m_128451_("y"),
                tag.m_128451_("z"), tag.m_128451_("color"), WaypointShape.byId(tag.m_128451_("shape")),
                tag.m_128471_("visible"), tag.m_128471_("favorite"), tag.m_128471_("beacon"),
                tag.m_128471_("deathpoint"), tag.m_128454_("createdAt"),
                tag.m_128461_("externalSource"), tag.m_128461_("externalId")).sanitized();
    }

    /**
     * The field order here must match decode exactly; adding or moving a field in only one of them
     * misreads every later value.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130077_(id); buffer.m_130072_(name, MAX_NAME); buffer.m_130072_(group, MAX_GROUP);
        buffer.m_130072_(note, MAX_NOTE); buffer.m_130072_(icon, MAX_ICON);
        buffer.m_130072_(dimension, MAX_DIMENSION); buffer.writeInt(x); buffer.writeInt(y); buffer.writeInt(z);
        buffer.writeInt(color); buffer.m_130130_(shape.ordinal()); buffer.writeBoolean(visible);
        buffer.writeBoolean(favorite); buffer.writeBoolean(beacon); buffer.writeBoolean(deathpoint);
        buffer.writeLong(createdAt); buffer.m_130072_(externalSource, MAX_EXTERNAL_SOURCE);
        buffer.m_130072_(externalId, MAX_EXTERNAL_ID);
    }

    public static Waypoint decode(FriendlyByteBuf buffer) {
        return new Waypoint(buffer.m_130259_(), buffer.m_130136_(MAX_NAME), buffer.m_130136_(MAX_GROUP),
                buffer.m_130136_(MAX_NOTE), buffer.m_130136_(MAX_ICON), buffer.m_130136_(MAX_DIMENSION),
                buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt(),
                WaypointShape.byId(buffer.m_130242_()), buffer.readBoolean(), buffer.readBoolean(),
                buffer.readBoolean(), buffer.readBoolean(), buffer.readLong(),
                buffer.m_130136_(MAX_EXTERNAL_SOURCE), buffer.m_130136_(MAX_EXTERNAL_ID));
    }

    /** Creates the local Nether <-> Overworld mapping with the fixed 8:1 block ratio. */
    public Waypoint linkedCoordinates() {
        // The nether maps to the overworld at 8x. Every other dimension, including the end, maps
        // into the nether at 1/8. Math.floor rounds toward negative infinity, so overworld x -5
        // gives -0.625 and then -1, not 0. y is copied unchanged.
        boolean nether = "minecraft:the_nether".equals(dimension);
        String target = nether ? "minecraft:overworld" : "minecraft:the_nether";
        double factor = nether ? 8.0D : 0.125D;
        // The link is a new waypoint with a fresh id, the current time, deathpoint false and no
        // external source, so importedFromWaystones is false for it.
        return new Waypoint(UUID.randomUUID(), name + " Link", group, note, icon, target,
                (int) Math.floor(x * factor), y, (int) Math.floor(z * factor), color, shape,
                visible, favorite, beacon, false, System.currentTimeMillis(), "", "");
    }

    public boolean importedFromWaystones() {
        // Requires both the exact source "waystones" and a non-blank external id.
        return "waystones".equals(externalSource) && !externalId.isBlank();
    }

    /** Copies this waypoint with the deathpoint flag, creation time and external source replaced. */
    public Waypoint withServerMetadata(boolean genuineDeathpoint, long serverCreatedAt,
                                       String source, String sourceId) {
        return new Waypoint(id, name, group, note, icon, dimension, x, y, z, color, shape, visible,
                favorite, beacon, genuineDeathpoint, serverCreatedAt, source, sourceId);
    }

    /**
     * Strips surrounding whitespace, then deletes control characters anywhere, so "A\tB" becomes
     * "AB". Truncation comes last and keeps the first max chars.
     */
    private static String clean(String value, int max, String fallback) {
        String result = value == null ? fallback : value.strip().replaceAll("[\\p{Cntrl}]", "");
        if (result.isEmpty() && !fallback.isEmpty()) result = fallback;
        return result.length() <= max ? result : result.substring(0, max);
    }
}
