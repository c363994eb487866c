// Stand-in for Minecraft's OptionInstance (stubs/, not the real game): one named setting value with its caption.
package net.minecraft.client;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    private final String caption;
    private final Function<T, String> valueText;
    private T value;

    public OptionInstance(String caption, T initial, Function<T, String> valueText) {
        this.caption = caption;
        this.value = initial;
        this.valueText = valueText;
    }

    /** get */
    public T m_231551_() { return value; }

    /** set */
    public void m_231514_(T value) { this.value = value; }

    /** Host: the label a control for this option shows, e.g. "Brightness: Moody". */
    public Component message() { return Component.m_237113_(caption + ": " + valueText.apply(value)); }
}
