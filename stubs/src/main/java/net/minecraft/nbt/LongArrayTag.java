// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class LongArrayTag implements Tag {
    final long[] value;

    public LongArrayTag(long[] value) {
        this.value = value;
    }

    public byte id() {
        return 12;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) out.writeLong(v);
    }

    public Tag m_6426_() {
        return new LongArrayTag(value.clone());
    }

    public boolean equals(Object o) {
        return o instanceof LongArrayTag other && Arrays.equals(other.value, value);
    }

    public int hashCode() {
        return Arrays.hashCode(value);
    }

    /**
     * Prints as [1, 2], where the game prints SNBT such as [L;1L,2L].
     */
    public String toString() {
        return Arrays.toString(value);
    }
}
