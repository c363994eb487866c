// Stand-in for Minecraft's Font (stubs/, not the real game): a fixed-width font, nothing is drawn.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /** Host: width in pixels of the text. */
    public int width(String text) { return text.length() * CHAR_WIDTH; }
}
