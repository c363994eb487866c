// Stand-in for Minecraft's block state Property (stubs/, not the real game): a named set of allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String m_61708_() { return name; }

    public Class<T> m_61709_() { return type; }

    /** getPossibleValues */
    public abstract List<T> m_6908_();

    /** getName(value) */
    public String m_6940_(T value) { return String.valueOf(value).toLowerCase(java.util.Locale.ROOT); }

    /** getValue(String) */
    public Optional<T> m_6215_(String text) {
        for (T v : m_6908_()) if (m_6940_(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    @Override public String toString() { return name; }
}
