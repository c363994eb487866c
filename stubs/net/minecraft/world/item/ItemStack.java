// Stand-in for Minecraft's ItemStack (stubs/, not the real game): an item with a count, damage and tag.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
    private final Item item;
    private int count;
    private int damage;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }

    public boolean m_150930_(Item other) { return m_41720_() == other; }

    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public void m_41764_(int n) { count = n; }

    /** shrink */
    public void m_41774_(int n) { count -= n; }

    /** grow */
    public void m_41769_(int n) { count += n; }

    public int m_41773_() { return damage; }

    /**
     * Damage is kept in its own field, unlike the game, which stores it as Damage in the tag; so
     * m_41783_ and m_41784_ never show it, and only save merges it in.
     */
    public void m_41721_(int d) { damage = Math.max(0, d); }

    public int m_41776_() { return m_41720_().m_41462_(); }

    public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** save */
    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(m_41720_().id()));
        out.m_128344_("Count", (byte) m_41613_());
        if (damage > 0 || tag != null) {
            CompoundTag t = tag == null ? new CompoundTag() : tag.m_6426_();
            if (damage > 0) t.m_128405_("Damage", damage);
            out.m_128365_("tag", t);
        }
        return out;
    }

    /** of: a stack read back from save() */
    public static ItemStack m_41712_(CompoundTag in) {
        Item item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(in.m_128461_("id").isEmpty() ? "minecraft:air" : in.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128441_("tag")) {
            CompoundTag t = in.m_128469_("tag").m_6426_();
            stack.damage = t.m_128451_("Damage");
            t.m_128473_("Damage");
            stack.tag = t.m_128456_() ? null : t;
        }
        return stack;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
