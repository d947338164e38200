// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    public final InventoryMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    private boolean shiftKeyDown;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.gameProfile = profile;
        this.f_19820_ = profile.getId();
        this.inventory = new Inventory(this);
        this.f_36095_ = new InventoryMenu(inventory, this);
        this.f_36096_ = f_36095_;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public boolean m_36204_(net.minecraft.core.BlockPos pos, net.minecraft.core.Direction face, net.minecraft.world.item.ItemStack stack) {
        return abilities.f_35938_;
    }

    /** Throws the stack from the player's eyes into the level. */
    public net.minecraft.world.entity.item.ItemEntity m_36176_(net.minecraft.world.item.ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        var entity = new net.minecraft.world.entity.item.ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
        m_9236_().m_7967_(entity);
        return entity;
    }

    /** The sneak key goes down or up. */
    public void m_20260_(boolean down) {
        shiftKeyDown = down;
    }

    /** Sneaking: a click with an item in hand uses the item, not the block. */
    public boolean m_36341_() {
        return shiftKeyDown;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    /** The hands are the inventory's selected slot and its offhand slot. */
    public net.minecraft.world.item.ItemStack m_6844_(net.minecraft.world.entity.EquipmentSlot slot) {
        return slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }

    public void m_8061_(net.minecraft.world.entity.EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {
        if (slot == net.minecraft.world.entity.EquipmentSlot.MAINHAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }
}
