// Stand-in for Minecraft's NBT Tag (stubs/, not the real game): a typed value of the NBT format.
package net.minecraft.nbt;

public interface Tag {
    /** getId: the NBT type id */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** the plain Java value, for reading and writing */
    Object value();
}
