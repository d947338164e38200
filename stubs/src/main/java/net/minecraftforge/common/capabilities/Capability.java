// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.capabilities;

/** A capability handle; providers compare it by identity. */
public class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }

    public String toString() {
        return "Capability[" + name + "]";
    }
}
