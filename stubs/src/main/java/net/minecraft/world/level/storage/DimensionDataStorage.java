// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, in data/NAME.dat of the world folder. */
public class DimensionDataStorage {
    /**
     * Caches data per name on first request; an unreadable file throws here, where the game logs
     * it and creates fresh data.
     */
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File folder;

    public DimensionDataStorage(File folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = new File(folder, name + ".dat");
            if (file.exists()) {
                try {
                    data = load.apply(NbtIo.readCompressed(file).m_128469_("data"));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    public void m_78151_() {
        folder.mkdirs();
        cache.forEach((name, data) -> data.m_77757_(new File(folder, name + ".dat")));
    }
}
