// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag implements Tag {
    final float value;

    FloatTag(float value) {
        this.value = value;
    }

    public byte id() {
        return 5;
    }

    public void write(DataOutput out) throws IOException {
        out.writeFloat(value);
    }

    public Tag m_6426_() {
        return this;
    }

    public boolean equals(Object o) {
        return o instanceof FloatTag other && other.value == value;
    }

    /**
     * Hashes the widened double; the game's tag hashes Float.floatToIntBits of the value.
     */
    public int hashCode() {
        return Double.hashCode(value);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
