// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class StringTag implements Tag {
    final String value;

    private StringTag(String value) {
        this.value = value;
    }

    public static StringTag m_129297_(String value) {
        return new StringTag(value);
    }

    public byte id() {
        return 8;
    }

    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    public Tag m_6426_() {
        return this;
    }

    public String m_7916_() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof StringTag other && other.value.equals(value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Wraps in double quotes with no escaping, unlike the game's SNBT quoting.
     */
    public String toString() {
        return '"' + value + '"';
    }
}
