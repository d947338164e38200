// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class IntTag implements Tag {
    final int value;

    private IntTag(int value) {
        this.value = value;
    }

    /**
     * Always a new tag; the game caches those from -128 to 1024.
     */
    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }

    public byte id() {
        return 3;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    public Tag m_6426_() {
        return this;
    }

    public boolean equals(Object o) {
        return o instanceof IntTag other && other.value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
