// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private final ResourceLocation name;
    private final int order;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    static final java.util.List<ForgeRegistry<?>> ALL = new java.util.ArrayList<>();

    ForgeRegistry(String name, int order) {
        this.name = new ResourceLocation(name);
        this.order = order;
        ALL.add(this);
    }

    public ResourceLocation name() {
        return name;
    }

    /** The order in which the host fills its registries. */
    public int order() {
        return order;
    }

    public <T extends V> T register(ResourceLocation key, T value) {
        if (values.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        values.put(key, value);
        keys.put(value, key);
        return value;
    }

    public V getValue(ResourceLocation key) {
        // An unknown key gives null here, while Forge's getValue returns the registry's default
        // value, such as air for blocks and items.
        return values.get(key);
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }

    public boolean containsKey(ResourceLocation key) {
        return values.containsKey(key);
    }

    public boolean m_7804_(ResourceLocation key) {
        return containsKey(key);
    }

    public V m_7745_(ResourceLocation key) {
        V value = values.get(key);
        return value != null ? value : values.get(new ResourceLocation("air"));
    }

    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(values.values());
    }

    public Iterator<V> iterator() {
        return getValues().iterator();
    }
}
