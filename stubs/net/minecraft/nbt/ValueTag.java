// Stand-in for Minecraft's primitive and array NBT tags (stubs/, not the real game): one value with its type id.
package net.minecraft.nbt;

import java.util.Arrays;

public class ValueTag implements Tag {
    private final byte id;
    private final Object value;

    public ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override public byte m_7060_() { return id; }

    @Override public Tag m_6426_() {
        Object v = value instanceof long[] l ? l.clone() : value instanceof int[] i ? i.clone() : value instanceof byte[] b ? b.clone() : value;
        return new ValueTag(id, v);
    }

    @Override public Object value() { return value; }

    @Override public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && Arrays.deepEquals(new Object[] {value}, new Object[] {t.value});
    }

    @Override public int hashCode() { return Arrays.deepHashCode(new Object[] {value}); }

    @Override public String toString() { return String.valueOf(value); }
}
