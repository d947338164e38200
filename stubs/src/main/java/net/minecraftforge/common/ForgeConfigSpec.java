// Stand-in for Forge 47 (host): plain, only what the mods call; the file is night-config's TOML.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.minecraftforge.fml.config.IConfigSpec;

/**
 * Keeps the parsed TOML in memory while loaded; set writes the whole file at once, whereas Forge's
 * set only changes the loaded values until the config is saved.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private CommentedConfig data;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedConfig read = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        new TomlParser().parse(file, read, ParsingMode.REPLACE, FileNotFoundAction.READ_NOTHING);
        for (ConfigValue<?> value : values) {
            read.set(value.path, value.correct(read.get(value.path)));
            if (value.comment != null) read.setComment(value.path, value.comment);
        }
        this.data = read;
        this.file = file;
        save();
    }

    public void unload() {
        this.data = null;
        this.file = null;
    }

    private void save() {
        new TomlWriter().write(data, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value, String range) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            // Range text is always min ~ max; Forge writes an int range reaching Integer.MAX_VALUE
            // as > min and one starting at Integer.MIN_VALUE as < max.
            value.comment = range == null ? comment : (comment == null ? "" : comment + "\n") + " Range: " + range;
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue), null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(name, new IntValue(defaultValue, min, max), min + " ~ " + max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(name, new DoubleValue(defaultValue, min, max), min + " ~ " + max);
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            // Adds no list of allowed names to the comment, which Forge's defineEnum appends.
            return add(name, new EnumValue<>(defaultValue), null);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }
    }

    /** A value read from the loaded file; its default while the config is not loaded. */
    public abstract static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        List<String> path;
        String comment;
        ForgeConfigSpec spec;

        ConfigValue(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        /** What the file holds, turned into this value's type and range; the default when it cannot be. */
        abstract Object correct(Object raw);

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || spec.data == null) return defaultValue;
            return read(spec.data.get(path));
        }

        @SuppressWarnings("unchecked")
        T read(Object stored) {
            return (T) stored;
        }

        /** Stores the value and writes the file at once. */
        public void set(T value) {
            if (spec == null || spec.data == null) throw new IllegalStateException("Cannot set config value before config is loaded");
            spec.data.set(path, value instanceof Enum<?> e ? e.name() : value);
            spec.save();
        }

        T defaultValue() {
            return defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue);
        }

        Object correct(Object raw) {
            return raw instanceof Boolean ? raw : defaultValue();
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int defaultValue, int min, int max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        Object correct(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return defaultValue();
            return (int) Math.max(min, Math.min(max, ((Number) raw).longValue()));
        }

        Integer read(Object stored) {
            return ((Number) stored).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue);
            this.min = min;
            this.max = max;
        }

        Object correct(Object raw) {
            if (!(raw instanceof Number number)) return defaultValue();
            return Math.max(min, Math.min(max, number.doubleValue()));
        }

        Double read(Object stored) {
            return ((Number) stored).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(T defaultValue) {
            super(defaultValue);
        }

        Object correct(Object raw) {
            for (T constant : defaultValue().getDeclaringClass().getEnumConstants()) {
                if (constant.name().equalsIgnoreCase(String.valueOf(raw))) return constant.name();
            }
            return defaultValue().name();
        }

        T read(Object stored) {
            return Enum.valueOf(defaultValue().getDeclaringClass(), String.valueOf(stored));
        }
    }
}
