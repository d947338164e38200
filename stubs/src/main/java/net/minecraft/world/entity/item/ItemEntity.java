// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A stack lying in the world; it stays where it was dropped. */
public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        m_6034_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32045_(ItemStack item) {
        this.item = item;
    }

    public void m_8119_() {
        if (item.m_41619_()) remove();
    }
}
