// Stand-in for Minecraft's GuiGraphics (stubs/, not the real game): the drawing calls screens make, all no-ops.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** drawCenteredString */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {}

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {}

    /** enableScissor */
    public void m_280588_(int x0, int y0, int x1, int y1) {}

    /** disableScissor */
    public void m_280618_() {}

    /** drawString: returns the x where the text ends. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        // A null font yields x here; Minecraft's drawString would throw.
        return x + (font == null ? 0 : font.width(text.getString()));
    }
}
