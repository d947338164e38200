// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.core.BlockPos;

/** A heap buffer holding a copy of the given buffer's readable bytes, with Minecraft's encodings. */
public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /**
     * Writes made here never reach the source buffer, unlike the game's, which wraps the source
     * and reads and writes through it.
     */
    public FriendlyByteBuf(ByteBuf source) {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
        writeBytes(source, source.readerIndex(), source.readableBytes());
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(readLong(), readLong());
    }

    /** UTF-8 bytes after their count; a string longer than max characters is refused. */
    public FriendlyByteBuf m_130072_(String text, int max) {
        // Refusals here throw IllegalArgumentException, where the game throws netty's
        // EncoderException and, on reading, DecoderException.
        if (text.length() > max) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + max + ")");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String m_130136_(int max) {
        int length = m_130242_();
        if (length < 0 || length > max * 3) throw new IllegalArgumentException("The received string is " + length + " bytes long, max " + max * 3);
        byte[] bytes = new byte[length];
        readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > max) throw new IllegalArgumentException("The received string is " + text.length() + " characters long, max " + max);
        return text;
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        writeLong(pos.m_121878_());
        return this;
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(readLong());
    }
}
