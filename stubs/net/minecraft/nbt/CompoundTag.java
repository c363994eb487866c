// Stand-in for Minecraft's CompoundTag (stubs/, not the real game): a map of named tags; missing keys read as zero values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Missing or mistyped keys read as zero, empty or new values; getList ignores the element type it
 * is given, unlike the game, which returns an empty list when a non-empty list holds another type.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public Object value() { return tags; }

    public Set<String> m_128431_() { return tags.keySet(); }

    public Tag m_128423_(String key) { return tags.get(key); }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public void m_128344_(String key, byte v) { tags.put(key, new ValueTag((byte) 1, v)); }

    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }

    public void m_128405_(String key, int v) { tags.put(key, new ValueTag((byte) 3, v)); }

    public void m_128356_(String key, long v) { tags.put(key, new ValueTag((byte) 4, v)); }

    public void m_128350_(String key, float v) { tags.put(key, new ValueTag((byte) 5, v)); }

    public void m_128347_(String key, double v) { tags.put(key, new ValueTag((byte) 6, v)); }

    public void m_128359_(String key, String v) { tags.put(key, new ValueTag((byte) 8, v)); }

    public void m_128385_(String key, int[] v) { tags.put(key, new ValueTag((byte) 11, v)); }

    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }

    /** putUUID: four ints, as the game stores it */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean m_128403_(String key) { return get(key) instanceof int[] a && a.length == 4; }

    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    private Object get(String key) {
        Tag t = tags.get(key);
        return t == null ? null : t.value();
    }

    private Number num(String key) { return get(key) instanceof Number n ? n : 0; }

    public byte m_128445_(String key) { return num(key).byteValue(); }

    public boolean m_128471_(String key) { return m_128445_(key) != 0; }

    /**
     * Float and double values truncate toward zero here, so -1.5 reads as -1, while the game's
     * float and double tags floor it to -2.
     */
    public int m_128451_(String key) { return num(key).intValue(); }

    public long m_128454_(String key) { return num(key).longValue(); }

    public float m_128457_(String key) { return num(key).floatValue(); }

    public double m_128459_(String key) { return num(key).doubleValue(); }

    public String m_128461_(String key) { return get(key) instanceof String s ? s : ""; }

    public int[] m_128465_(String key) { return get(key) instanceof int[] a ? a : new int[0]; }

    public long[] m_128467_(String key) { return get(key) instanceof long[] a ? a : new long[0]; }

    /** getCompound: the stored instance, so changes to it stay */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** getList */
    public ListTag m_128437_(String key, int type) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type): 99 matches any number */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        int id = t.m_7060_();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    public void m_128473_(String key) { tags.remove(key); }

    public boolean m_128456_() { return tags.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() { return tags.toString(); }
}
