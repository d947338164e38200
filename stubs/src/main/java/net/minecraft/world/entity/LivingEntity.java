// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private final java.util.Map<EquipmentSlot, net.minecraft.world.item.ItemStack> equipment = new java.util.EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(Level level) {
        super(level);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        // The cap is a fixed 20, where the game clamps to the entity's max health attribute.
        this.health = Math.max(0.0F, Math.min(health, 20.0F));
    }

    /** Host: the entity dies where it stands; Forge's death event comes first. */
    public void die() {
        if (!net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(this))) m_21153_(0.0F);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public net.minecraft.world.item.ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, net.minecraft.world.item.ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        equipment.put(slot, stack);
    }

    public net.minecraft.world.item.ItemStack m_21120_(net.minecraft.world.InteractionHand hand) {
        return m_6844_(hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** The item in the hand broke: others see and hear it (recorded). */
    public void m_21190_(net.minecraft.world.InteractionHand hand) {
        host.Recorder.record("sound entity.item.break at " + m_20183_().m_123341_() + "," + m_20183_().m_123342_() + "," + m_20183_().m_123343_() + " " + hand);
    }

    public net.minecraft.world.item.ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public net.minecraft.world.item.ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }
}
