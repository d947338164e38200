// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item.enchantment;

public final class Enchantments {
    public static final Enchantment f_44984_ = new Enchantment("minecraft:efficiency");
    public static final Enchantment f_44985_ = new Enchantment("minecraft:silk_touch");

    private Enchantments() {
    }
}
