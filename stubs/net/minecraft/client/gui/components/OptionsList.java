// Stand-in for Minecraft's OptionsList (stubs/, not the real game): the nested list of an options screen, rows of widgets such as the brightness slider.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class OptionsList extends AbstractWidget implements ContainerEventHandler {
    public static final int ROW_HEIGHT = 25;
    public static final int ROW_WIDTH = 310;

    private final List<Entry> entries = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    public OptionsList(int x, int y, int width, int height) {
        super(x, y, width, height, Component.m_237119_());
    }

    /** Host: adds a row holding one full-width widget, placed under the previous rows. */
    public <T extends AbstractWidget> T addRow(T widget) {
        widget.setX(getX() + getWidth() / 2 - ROW_WIDTH / 2);
        widget.m_253211_(getY() + 4 + entries.size() * ROW_HEIGHT);
        widget.width = ROW_WIDTH;
        entries.add(new Entry(widget));
        return widget;
    }

    /** Host: adds a row with a slider for a 0..1 option. */
    public Slider addSlider(OptionInstance<Double> option) { return addRow(new Slider(option, 0, 0, ROW_WIDTH, 20)); }

    @Override
    public List<Entry> m_6702_() { return entries; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        for (Entry e : entries) e.widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return f_93624_ && ContainerEventHandler.super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return ContainerEventHandler.super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return ContainerEventHandler.super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Offered to the rows; Minecraft's list scrolls itself by the wheel instead.
        return ContainerEventHandler.super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return ContainerEventHandler.super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        return ContainerEventHandler.super.m_5534_(codePoint, modifiers);
    }

    @Override
    public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(GuiEventListener listener) {
        focused = ContainerEventHandler.moveFocus(focused, listener);
    }

    /** Losing focus also takes it from the focused row. */
    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        if (!focused) setFocused((GuiEventListener) null);
    }

    @Override
    public boolean isDragging() { return dragging; }

    @Override
    public void setDragging(boolean dragging) { this.dragging = dragging; }

    /** One row of the list, itself a container of its widget. */
    public static class Entry implements ContainerEventHandler {
        private final AbstractWidget widget;
        private GuiEventListener focused;
        private boolean dragging;

        Entry(AbstractWidget widget) { this.widget = widget; }

        @Override
        public List<AbstractWidget> m_6702_() { return List.of(widget); }

        @Override
        public boolean m_5953_(double mouseX, double mouseY) { return widget.m_5953_(mouseX, mouseY); }

        @Override
        public GuiEventListener getFocused() { return focused; }

        @Override
        public void setFocused(GuiEventListener listener) {
            focused = ContainerEventHandler.moveFocus(focused, listener);
        }

        @Override
        public void setFocused(boolean focused) {
            if (!focused) setFocused((GuiEventListener) null);
        }

        @Override
        public boolean isDragging() { return dragging; }

        @Override
        public void setDragging(boolean dragging) { this.dragging = dragging; }
    }

    /** A slider over a 0..1 option: a click or drag sets the option from the mouse's x; its label shows the value. */
    public static class Slider extends AbstractWidget {
        private final OptionInstance<Double> option;

        public Slider(OptionInstance<Double> option, int x, int y, int width, int height) {
            super(x, y, width, height, option.message());
            this.option = option;
        }

        /**
         * Arrow keys do nothing here; Minecraft's slider steps its value with them.
         */
        @Override
        protected void onClick(double mouseX, double mouseY) { setFromMouse(mouseX); }

        @Override
        protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setFromMouse(mouseX); }

        /** The 8-pixel handle's centre follows the mouse, so the track is 4 pixels in from each end. */
        private void setFromMouse(double mouseX) {
            double value = (mouseX - (getX() + 4)) / (double) (getWidth() - 8);
            option.m_231514_(Math.max(0.0D, Math.min(1.0D, value)));
            m_93666_(option.message());
        }
    }
}
