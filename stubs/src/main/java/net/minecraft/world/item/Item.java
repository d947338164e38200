// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public String m_5524_() {
        net.minecraft.resources.ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return "item." + id.m_135827_() + "." + id.m_135815_();
    }

    public net.minecraft.network.chat.Component m_7626_(ItemStack stack) {
        return net.minecraft.network.chat.Component.m_237115_(m_5524_());
    }

    /** Lines added below the name in the item's tooltip. */
    public void m_7373_(ItemStack stack, net.minecraft.world.level.Level level, java.util.List<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {
    }

    /** How fast this item breaks the block; tools are faster on their blocks. */
    public float m_8102_(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return 1.0F;
    }

    /** Whether this item is the right tool for the block's drops. */
    public boolean m_8096_(net.minecraft.world.level.block.state.BlockState state) {
        return false;
    }

    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }

    /** Host: the uses the item takes before it breaks; 0 for items that do not wear. */
    public int maxDamage() {
        return maxDamage;
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }
    }
}
