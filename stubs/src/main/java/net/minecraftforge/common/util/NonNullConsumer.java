// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T t);
}
