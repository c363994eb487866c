// Stand-in for Minecraft's ContainerEventHandler (stubs/, not the real game): a listener holding children, routing input to them.
package net.minecraft.client.gui.components.events;

import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    /** children */
    List<? extends GuiEventListener> m_6702_();

    /** Host: the child that last took a click, which gets keys, typing and drags. */
    GuiEventListener getFocused();

    /** Host: moves the focus, updating both children's focus flags. */
    void setFocused(GuiEventListener focused);

    /** Host: the focus moved from one child to another, with both children's focus flags updated; returns the new one. */
    static GuiEventListener moveFocus(GuiEventListener from, GuiEventListener to) {
        if (from == to) return to;
        if (from != null) from.setFocused(false);
        if (to != null) to.setFocused(true);
        return to;
    }

    boolean isDragging();

    void setDragging(boolean dragging);

    /** The first child that takes the click becomes focused; with the left button a drag starts. */
    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseReleased(double mouseX, double mouseY, int button) {
        setDragging(false);
        GuiEventListener focused = getFocused();
        return focused != null && focused.mouseReleased(mouseX, mouseY, button);
    }

    /** Drags go to the focused child while the left button is held since the click. */
    @Override
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        GuiEventListener focused = getFocused();
        return focused != null && isDragging() && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_5953_(mouseX, mouseY) && child.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        GuiEventListener focused = getFocused();
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean m_5534_(char codePoint, int modifiers) {
        GuiEventListener focused = getFocused();
        return focused != null && focused.m_5534_(codePoint, modifiers);
    }
}
