package EltaVio.GroupID.presence.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/** Works a screen's widgets as a user would: found by label, scrolled into view, clicked and typed into. */
final class Ui {
    private Ui() {}

    /**
     * Descends into nested containers so widgets inside scroll lists are found; a widget that is
     * also a container is listed, and so are its children.
     */
    static List<AbstractWidget> widgets(ContainerEventHandler container) {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener l : container.m_6702_()) {
            if (l instanceof AbstractWidget w) out.add(w);
            if (l instanceof ContainerEventHandler c) out.addAll(widgets(c));
        }
        return out;
    }

    static AbstractWidget find(Screen screen, String label) {
        // Matching is by prefix and the first match wins, so "Spawn Enabled: ON" also finds the
        // button while it reads ON plus more text.
        return widgets(screen).stream().filter(w -> w.m_6035_().getString().startsWith(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget " + label));
    }

    /** The Reset button on the row of a number box. */
    static AbstractWidget resetOf(Screen screen, AbstractWidget box) {
        // A Reset is tied to its box only by having the same y.
        return widgets(screen).stream().filter(w -> w.m_6035_().getString().equals("Reset") && w.getY() == box.getY()).findFirst().orElseThrow();
    }

    /** Turns the mouse wheel over the middle of the screen until the widget is well inside the scroll area. */
    static void reveal(Screen screen, AbstractWidget w) {
        // At most 60 turns each way; if the widget is still outside 30 to 150, the click that
        // follows is what fails.
        for (int i = 0; i < 60 && w.getY() > 150; i++) screen.m_6050_(screen.f_96543_ / 2.0, 100, -1);
        for (int i = 0; i < 60 && w.getY() < 30; i++) screen.m_6050_(screen.f_96543_ / 2.0, 100, 1);
    }

    static boolean click(Screen screen, AbstractWidget w) {
        // The click goes through the screen at the widget's centre, so a widget scrolled out of
        // the list will not get it.
        return screen.mouseClickedByUser(w.getX() + w.getWidth() / 2.0, w.getY() + w.m_93694_() / 2.0, 0);
    }

    static void press(Screen screen, String label) {
        AbstractWidget w = find(screen, label);
        reveal(screen, w);
        assertTrue(click(screen, w), "pressing " + label);
    }

    /** Clicks into the box, clears it with Backspace and types the text one character at a time. */
    static EditBox type(Screen screen, String label, String text) {
        EditBox box = (EditBox) find(screen, label);
        reveal(screen, box);
        assertTrue(click(screen, box), "clicking into " + label);
        // At most 40 Backspaces; any longer text would not be fully cleared.
        for (int i = 0; i < 40 && !box.m_94155_().isEmpty(); i++) screen.m_7933_(259, 0, 0);
        // One character at a time, so the box handles every keystroke and every in-between value.
        for (char c : text.toCharArray()) screen.m_5534_(c, 0);
        return box;
    }
}
