// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item.enchantment;

/** An enchantment, stored on a stack under its id. */
public class Enchantment {
    private final String id;

    public Enchantment(String id) {
        this.id = id;
    }

    /** Host: the id written into a stack's Enchantments list. */
    public String id() {
        return id;
    }
}
