// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        this.count += amount;
    }

    public void m_41774_(int amount) {
        this.count -= amount;
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    /**
     * Ignores the Unbreakable tag; in vanilla a stack whose tag sets Unbreakable is never
     * damageable.
     */
    public boolean m_41763_() {
        return !m_41619_() && m_41720_().maxDamage() > 0;
    }

    public int m_41776_() {
        return m_41720_().maxDamage();
    }

    /** The wear, kept in the stack's tag as "Damage". */
    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        if (tag == null) tag = new CompoundTag();
        tag.m_128405_("Damage", Math.max(0, damage));
    }

    /** Wears the item by the amount, unless its user builds instantly (creative); a worn-out item breaks and is used up. */
    public <T extends net.minecraft.world.entity.LivingEntity> void m_41622_(int amount, T entity, java.util.function.Consumer<T> onBroken) {
        if (!m_41763_() || entity.m_9236_().f_46443_
                || entity instanceof net.minecraft.world.entity.player.Player player && player.m_150110_().f_35937_) return;
        // Adds the full amount, while vanilla lets Unbreaking cancel some of the points first and
        // also awards the broken-item statistic.
        m_41721_(m_41773_() + amount);
        if (m_41773_() >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, count);
        ItemStack split = m_255036_(taken);
        m_41774_(taken);
        return split;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return m_41656_(a, b) && java.util.Objects.equals(a.tag, b.tag);
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a == b || a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
        return stack;
    }

    public float m_41691_(net.minecraft.world.level.block.state.BlockState state) {
        return m_41720_().m_8102_(this, state);
    }

    public boolean m_41735_(net.minecraft.world.level.block.state.BlockState state) {
        return m_41720_().m_8096_(state);
    }

    /** Adds the enchantment at this level to the stack's Enchantments list. */
    public void m_41663_(net.minecraft.world.item.enchantment.Enchantment enchantment, int level) {
        if (tag == null) tag = new CompoundTag();
        if (!tag.m_128425_("Enchantments", 9)) tag.m_128365_("Enchantments", new net.minecraft.nbt.ListTag());
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.id());
        entry.m_128405_("lvl", level);
        // The level goes in as an int tag, while vanilla stores lvl as a short.
        tag.m_128437_("Enchantments", 10).add(entry);
    }

    public net.minecraft.network.chat.Component m_41786_() {
        // Always the item's own name, while vanilla first returns a custom name set in the stack's
        // display tag.
        return m_41720_().m_7626_(this);
    }

    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
