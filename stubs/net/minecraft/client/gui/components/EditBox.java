// Stand-in for Minecraft's EditBox (stubs/, not the real game): a one-line text field that reports every change to its responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int MAX_LENGTH = 32;

    private String value = "";
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setValue: keeps at most 32 characters, then tells the responder. */
    public void m_94144_(String text) {
        value = text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH) : text;
        changed();
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** getValue */
    public String m_94155_() { return value; }

    /** charTyped: a visible, focused box appends the typed character (while under 32) and tells the responder. */
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canTakeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        // Appends at the end; Minecraft's EditBox inserts at the cursor.
        if (value.length() < MAX_LENGTH) value = value + codePoint;
        changed();
        return true;
    }

    /** keyPressed: Backspace (259) removes the last character of a visible, focused box. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canTakeInput() || keyCode != 259) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            changed();
        }
        return true;
    }

    private boolean canTakeInput() { return f_93624_ && isFocused(); }

    private void changed() {
        if (responder != null) responder.accept(value);
    }
}
