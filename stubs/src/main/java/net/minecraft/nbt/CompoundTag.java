// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, unlike Minecraft's unordered map, so write emits them in
     * that order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte id() {
        return 10;
    }

    static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            // Charges only two bytes per key character; Minecraft adds fixed per-entry charges and
            // caps nesting at depth 512.
            accounter.m_6800_(2L * key.length());
            tag.tags.put(key, Tag.read(type, in, accounter));
        }
        return tag;
    }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().id());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, new ByteTag(value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, IntTag.m_128679_(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128379_(String key, boolean value) {
        m_128344_(key, (byte) (value ? 1 : 0));
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.value.length == 4;
    }

    public UUID m_128342_(String key) {
        // A missing or mistyped tag throws NullPointerException or ClassCastException, where
        // Minecraft throws IllegalArgumentException.
        int[] v = ((IntArrayTag) tags.get(key)).value;
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** Type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.id() == type || type == 99 && tag.id() >= 1 && tag.id() <= 6;
    }

    private Number number(String key) {
        Tag tag = tags.get(key);
        if (tag instanceof ByteTag t) return t.value;
        if (tag instanceof ShortTag t) return t.value;
        if (tag instanceof IntTag t) return t.value;
        if (tag instanceof LongTag t) return t.value;
        // byteValue, intValue and longValue cut floats toward zero, where Minecraft floors them:
        // -1.5 gives -1 here, -2 there.
        if (tag instanceof FloatTag t) return t.value;
        if (tag instanceof DoubleTag t) return t.value;
        return 0;
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).id() == type)) return list;
        return new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.m_6426_()));
        return copy;
    }

    public boolean equals(Object o) {
        return o instanceof CompoundTag other && other.tags.equals(tags);
    }

    public int hashCode() {
        return tags.hashCode();
    }

    public String toString() {
        return tags.toString();
    }
}
