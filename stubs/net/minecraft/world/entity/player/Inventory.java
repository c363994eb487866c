// Stand-in for Minecraft's Inventory (stubs/, not the real game): 36 item slots with a selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final ItemStack[] f_35974_ = new ItemStack[36];
    public int f_35977_;
    public int changes;

    public Inventory() { java.util.Arrays.fill(f_35974_, ItemStack.f_41583_); }

    public int m_6643_() { return f_35974_.length; }

    public ItemStack m_8020_(int slot) { return slot >= 0 && slot < f_35974_.length ? f_35974_[slot] : ItemStack.f_41583_; }

    public void m_6836_(int slot, ItemStack stack) { if (slot >= 0 && slot < f_35974_.length) f_35974_[slot] = stack; }

    /** getSelected */
    public ItemStack m_36056_() { return f_35974_[f_35977_]; }

    /** add: into the first empty slot; false when full */
    public boolean m_36054_(ItemStack stack) {
        // Never merges into a matching stack, which the game tries first.
        for (int i = 0; i < f_35974_.length; i++) {
            if (f_35974_[i].m_41619_()) {
                f_35974_[i] = stack;
                return true;
            }
        }
        return false;
    }

    public void m_6596_() { changes++; }
}
