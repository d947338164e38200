// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class DoubleTag implements Tag {
    final double value;

    DoubleTag(double value) {
        this.value = value;
    }

    public byte id() {
        return 6;
    }

    public void write(DataOutput out) throws IOException {
        out.writeDouble(value);
    }

    public Tag m_6426_() {
        return this;
    }

    public boolean equals(Object o) {
        return o instanceof DoubleTag other && other.value == value;
    }

    public int hashCode() {
        return Double.hashCode(value);
    }

    /**
     * Gives the bare number here, where the game's tag prints SNBT with a d suffix.
     */
    public String toString() {
        return String.valueOf(value);
    }
}
