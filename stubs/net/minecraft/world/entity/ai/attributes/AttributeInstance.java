// Stand-in for Minecraft's AttributeInstance (stubs/, not the real game): one entity's value of an attribute.
package net.minecraft.world.entity.ai.attributes;

/**
 * No modifiers: value always equals base.
 */
public class AttributeInstance {
    private double base;

    public AttributeInstance(Attribute attribute) { this.base = attribute.defaultValue(); }

    /** setBaseValue */
    public void m_22100_(double value) { base = value; }

    /** getBaseValue */
    public double m_22115_() { return base; }

    /** getValue */
    public double m_22135_() { return base; }
}
