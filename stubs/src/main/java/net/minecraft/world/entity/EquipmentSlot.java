// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
