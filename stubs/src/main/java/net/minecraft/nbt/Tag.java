// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte id();

    void write(DataOutput out) throws IOException;

    Tag m_6426_();

    /**
     * Falls back to toString, so numbers here lack the game's SNBT suffixes such as 1.5d, while
     * strings still come back raw.
     */
    default String m_7916_() {
        return toString();
    }

    static Tag read(byte type, DataInput in, NbtAccounter accounter) throws IOException {
        accounter.m_6800_(8);
        switch (type) {
            case 1: return new ByteTag(in.readByte());
            case 2: return new ShortTag(in.readShort());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return new LongTag(in.readLong());
            case 5: return new FloatTag(in.readFloat());
            case 6: return new DoubleTag(in.readDouble());
            case 7: { byte[] b = new byte[in.readInt()]; accounter.m_6800_(b.length); in.readFully(b); return new ByteArrayTag(b); }
            case 8: { String s = in.readUTF(); accounter.m_6800_(2L * s.length()); return StringTag.m_129297_(s); }
            case 9: return ListTag.read(in, accounter);
            case 10: return CompoundTag.read(in, accounter);
            case 11: { int[] v = new int[in.readInt()]; accounter.m_6800_(4L * v.length); for (int i = 0; i < v.length; i++) v[i] = in.readInt(); return new IntArrayTag(v); }
            case 12: { long[] v = new long[in.readInt()]; accounter.m_6800_(8L * v.length); for (int i = 0; i < v.length; i++) v[i] = in.readLong(); return new LongArrayTag(v); }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
