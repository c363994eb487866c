// Stand-in for Minecraft's Tier (stubs/, not the real game): a tool material.
package net.minecraft.world.item;

public interface Tier {
    /** getUses */
    int m_6609_();

    /** getSpeed */
    float m_6624_();

    /** getAttackDamageBonus */
    float m_6631_();
}
