// Stand-in for Minecraft's Item (stubs/, not the real game): an item type with its stack size and durability.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final int useDuration;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.useDuration = properties.useDuration;
    }

    @Override public Item m_5456_() { return this; }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }

    /** getMaxDamage */
    public int m_41462_() { return maxDamage; }

    /** hurtEnemy: the default use of a hit, none */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { return false; }

    /** getUseDuration: ticks of eating, drinking or holding up; 0 for an item that is not used over time */
    public int m_8105_(ItemStack stack) { return useDuration; }

    /** getDestroySpeed */
    public float m_8102_(ItemStack stack, BlockState state) { return 1.0F; }

    public ResourceLocation id() { return BuiltInRegistries.ITEM.m_7981_(this); }

    @Override public String toString() { return String.valueOf(id()); }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        int useDuration;

        /** stacksTo */
        public Properties m_41487_(int size) {
            // Minecraft throws when a damageable item is given a stack size; this stub takes any
            // size.
            maxStackSize = size;
            return this;
        }

        /** durability: a damageable item stacks alone */
        public Properties m_41503_(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        /** Host: how long the item is used (food and potions 32 ticks, a shield until let go) */
        public Properties useDuration(int ticks) {
            useDuration = ticks;
            return this;
        }
    }
}
