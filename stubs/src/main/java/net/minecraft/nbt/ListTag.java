// Stand-in for Minecraft 1.20.1 (host): plain NBT that really writes and reads the binary format.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte id() {
        return 9;
    }

    static ListTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        ListTag tag = new ListTag();
        for (int i = 0; i < size; i++) tag.add(Tag.read(type, in, accounter));
        return tag;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    public Tag get(int index) {
        return list.get(index);
    }

    /**
     * Unlike the game's list, set here skips the type check, so a tag of another type can sit in
     * the list and be written under the list's type.
     */
    public Tag set(int index, Tag tag) {
        return list.set(index, tag);
    }

    public void add(int index, Tag tag) {
        if (!list.isEmpty() && tag.id() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.id() + " to list of " + type);
        type = tag.id();
        list.add(index, tag);
    }

    public Tag remove(int index) {
        return list.remove(index);
    }

    public int size() {
        return list.size();
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String m_128778_(int index) {
        return index >= 0 && index < list.size() ? list.get(index).m_7916_() : "";
    }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.m_6426_());
        return copy;
    }
}
