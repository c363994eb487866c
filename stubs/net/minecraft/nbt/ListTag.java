// Stand-in for Minecraft's ListTag (stubs/, not the real game): an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Index getters check only the upper bound, so a negative index throws, where the game's return a
 * default.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte m_7060_() { return 9; }

    @Override public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    @Override public Object value() { return this; }

    /** getCompound */
    public CompoundTag m_128728_(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getInt */
    public int m_128763_(int i) { return i < size() && get(i).value() instanceof Number n ? n.intValue() : 0; }

    /** getString */
    public String m_128778_(int i) { return i < size() && get(i).value() instanceof String s ? s : ""; }

    /** getDouble */
    public double m_128772_(int i) { return i < size() && get(i).value() instanceof Number n ? n.doubleValue() : 0; }
}
