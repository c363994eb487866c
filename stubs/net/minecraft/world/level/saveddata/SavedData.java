// Stand-in for Minecraft's SavedData (stubs/, not the real game): data a level keeps and writes when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() { dirty = true; }

    public void m_77760_(boolean value) { dirty = value; }

    public boolean m_77764_() { return dirty; }
}
