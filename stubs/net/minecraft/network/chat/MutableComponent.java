// Stand-in for Minecraft's MutableComponent (stubs/, not the real game): text that can be appended to.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final StringBuilder text;

    public MutableComponent(String text) { this.text = new StringBuilder(text); }

    /** append */
    public MutableComponent m_7220_(Component other) {
        text.append(other.getString());
        return this;
    }

    @Override public String getString() { return text.toString(); }

    @Override public String toString() { return getString(); }

    /**
     * Equality ignores style and siblings here, unlike the game.
     */
    @Override public boolean equals(Object o) { return o instanceof Component c && c.getString().equals(getString()); }

    @Override public int hashCode() { return getString().hashCode(); }
}
