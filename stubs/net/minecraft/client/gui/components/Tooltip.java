// Stand-in for Minecraft's Tooltip (stubs/, not the real game): the hover text of a widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component message;

    private Tooltip(Component message) { this.message = message; }

    /** create */
    public static Tooltip m_257550_(Component message) { return new Tooltip(message); }

    /** Host: the text shown. */
    public Component getMessage() { return message; }
}
