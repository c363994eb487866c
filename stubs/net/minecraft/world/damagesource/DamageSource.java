// Stand-in for Minecraft's DamageSource (stubs/, not the real game): a kind of damage and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity causing;

    public DamageSource(String type, Entity causing) {
        this.type = type;
        this.causing = causing;
    }

    /** getEntity: the causing entity */
    public Entity m_7639_() { return causing; }

    /** getMsgId */
    public String m_19385_() { return type; }

    @Override public String toString() { return "DamageSource (" + type + ")"; }
}
