// Stand-in for Minecraft's DamageSources (stubs/, not the real game): makes the damage sources the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** generic */
    public DamageSource m_269264_() { return new DamageSource("generic", null); }

    /** playerAttack */
    public DamageSource m_269075_(Player player) { return new DamageSource("player", player); }
}
