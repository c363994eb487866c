// Stand-in for Minecraft's Screen (stubs/, not the real game): keeps its widgets as children and routes input to them; no drawing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen implements ContainerEventHandler, Renderable {
    /** title */
    protected final Component f_96539_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** minecraft: set by init */
    protected Minecraft f_96541_;
    /** font: set by init */
    protected Font f_96547_;

    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) { this.f_96539_ = title; }

    public Component getTitle() { return f_96539_; }

    /** init(minecraft, width, height): takes the size, drops the old widgets, builds new ones, then posts ScreenEvent.Init.Post. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        renderables.clear();
        setFocused(null);
        dragging = false;
        // Forge also posts ScreenEvent.Init.Pre before building; that is skipped here.
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    /** init: where a screen adds its widgets. */
    protected void m_7856_() {}

    /** addRenderableWidget: the widget becomes a child and is rendered; returns it. */
    public <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    /** children */
    @Override
    public List<? extends GuiEventListener> m_6702_() { return children; }

    /** render: renders every widget added. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics graphics) {}

    /** renderDirtBackground */
    public void m_280039_(GuiGraphics graphics) {}

    /** tick */
    public void m_86600_() {}

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }

    /** onClose: closes this screen. */
    public void m_7379_() { f_96541_.m_91152_(null); }

    /** keyPressed: Escape closes the screen when allowed; other keys go to the focused child. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        // Tab and arrow focus moves are not handled, unlike Minecraft's Screen.
        return ContainerEventHandler.super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(GuiEventListener listener) {
        focused = ContainerEventHandler.moveFocus(focused, listener);
    }

    @Override
    public boolean isDragging() { return dragging; }

    @Override
    public void setDragging(boolean dragging) { this.dragging = dragging; }

    /** Host: a click from the mouse. Posts ScreenEvent.MouseButtonPressed.Pre; the screen gets the click unless a listener cancels it. */
    public boolean mouseClickedByUser(double mouseX, double mouseY, int button) {
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(this, mouseX, mouseY, button))) return false;
        // No MouseButtonPressed.Post follows, unlike Forge's dispatch.
        return m_6375_(mouseX, mouseY, button);
    }

    /** Host: a drag from the mouse. Posts ScreenEvent.MouseDragged.Pre; the screen gets the drag unless a listener cancels it. */
    public boolean mouseDraggedByUser(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(this, mouseX, mouseY, button, dragX, dragY))) return false;
        return m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** Host: the mouse button going up, which ends a drag. */
    public boolean mouseReleasedByUser(double mouseX, double mouseY, int button) {
        return mouseReleased(mouseX, mouseY, button);
    }

    /** Host: one frame: renders the screen, then posts ScreenEvent.Render.Post. */
    public void renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        // Forge posts ScreenEvent.Render.Pre before rendering; only Post is posted here.
        m_88315_(graphics, mouseX, mouseY, 0.0F);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(this, graphics, mouseX, mouseY, 0.0F));
    }
}
