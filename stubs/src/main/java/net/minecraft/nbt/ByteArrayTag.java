// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    final byte[] value;

    public ByteArrayTag(byte[] value) {
        this.value = value;
    }

    public byte id() {
        return 7;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (byte v : value) out.writeByte(v);
    }

    public Tag m_6426_() {
        return new ByteArrayTag(value.clone());
    }

    public boolean equals(Object o) {
        return o instanceof ByteArrayTag other && Arrays.equals(other.value, value);
    }

    public int hashCode() {
        return Arrays.hashCode(value);
    }

    public String toString() {
        // Prints as a Java array, not Minecraft's SNBT such as [B;1B,2B].
        return Arrays.toString(value);
    }
}
