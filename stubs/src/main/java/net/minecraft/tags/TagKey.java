// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** A named tag; its members are bound by the host, as the vanilla data pack's tag files would give them. */
public final class TagKey<T> {
    private final ResourceLocation location;
    private final Set<T> members = new HashSet<>();

    TagKey(ResourceLocation location) {
        this.location = location;
    }

    /** Host: adds values to the tag. */
    @SafeVarargs
    public final void bind(T... values) {
        members.addAll(Set.of(values));
    }

    /** Host: whether the value is in the tag. */
    public boolean contains(T value) {
        return members.contains(value);
    }

    public String toString() {
        return "TagKey[" + location + "]";
    }
}
