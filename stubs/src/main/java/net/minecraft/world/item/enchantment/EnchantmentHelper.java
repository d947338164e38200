// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** The level in the stack's Enchantments list, 0 when it has none. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (stack.m_41619_() || tag == null) return 0;
        ListTag list = tag.m_128437_("Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (entry.m_128461_("id").equals(enchantment.id())) return entry.m_128451_("lvl");
        }
        return 0;
    }
}
