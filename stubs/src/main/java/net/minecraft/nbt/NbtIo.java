// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    /** Reads an uncompressed root compound. */
    public static CompoundTag m_128934_(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) Tag.read(type, in, accounter);
    }

    /** Writes a GZIP-compressed root compound and closes the stream. */
    public static void m_128947_(CompoundTag tag, OutputStream out) throws IOException {
        try (DataOutputStream data = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
            write(tag, data);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag readCompressed(InputStream in) throws IOException {
        try (DataInputStream data = new DataInputStream(new GZIPInputStream(in))) {
            return m_128934_(data, new NbtAccounter(Long.MAX_VALUE));
        }
    }

    public static void writeCompressed(CompoundTag tag, File file) throws IOException {
        m_128947_(tag, new FileOutputStream(file));
    }

    public static CompoundTag readCompressed(File file) throws IOException {
        return readCompressed(new FileInputStream(file));
    }
}
