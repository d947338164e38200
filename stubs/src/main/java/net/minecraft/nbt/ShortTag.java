// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class ShortTag implements Tag {
    final short value;

    ShortTag(short value) {
        this.value = value;
    }

    public byte id() {
        return 2;
    }

    public void write(DataOutput out) throws IOException {
        out.writeShort(value);
    }

    public Tag m_6426_() {
        return this;
    }

    public boolean equals(Object o) {
        return o instanceof ShortTag other && other.value == value;
    }

    /**
     * Hashes the widened double; the game's tag returns the short itself.
     */
    public int hashCode() {
        return Double.hashCode(value);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
