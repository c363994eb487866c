/*
 * Holds the client's gamma option at MOODY_GAMMA while Config.brightnessLockEnabled is on, and
 * blocks brightness controls in options-type screens. At the end of each client tick the option is
 * read and MOODY_GAMMA written back if the value differs. On screen init and on every render pass,
 * f_93623_ on brightness widgets is set to the inverse of the config flag, and mouse presses and
 * drags over such a widget are cancelled while the lock is on. Widgets are found by a recursive
 * walk of the screen's listeners and matched by their text; PresenceConfigScreen is never locked.
 */
package EltaVio.GroupID.presence.client;

import EltaVio.GroupID.presence.Config;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BrightnessLockHandler {

    private static final double MOODY_GAMMA = 0.0D;

    /**
     * Set on the first tick that reaches the option read; that tick and each later one apply the
     * same lock check.
     */
    private static boolean initialized = false;

    private BrightnessLockHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Acting only in the END phase checks the value once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        // Before the client and its options exist there is nothing to lock.
        if (mc == null || mc.f_91066_ == null) {
            return;
        }

        double current = mc.f_91066_.m_231927_().m_231551_();

        if (!initialized) {
            initialized = true;
            if (Config.brightnessLockEnabled && current != MOODY_GAMMA) {
                mc.f_91066_.m_231927_().m_231514_(MOODY_GAMMA);
            }
            return;
        }

        if (Config.brightnessLockEnabled && current != MOODY_GAMMA) {
            mc.f_91066_.m_231927_().m_231514_(MOODY_GAMMA);
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (!shouldLockScreen(event.getScreen())) {
            return;
        }

        forEachWidget(event.getScreen(), widget -> {
            if (isBrightnessWidget(widget)) {
                // Writes false with the lock on and true with it off, so a config change shows the
                // next time the screen is built.
                widget.f_93623_ = !Config.brightnessLockEnabled;
            }
        });
    }

    @SubscribeEvent
    public static void onScreenMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // With the lock off or on a screen that is not locked, the click passes through untouched.
        if (!Config.brightnessLockEnabled || !shouldLockScreen(event.getScreen())) {
            return;
        }
        if (isBrightnessSliderHovered(event.getScreen(), event.getMouseX(), event.getMouseY())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
        if (!shouldLockScreen(event.getScreen())) {
            return;
        }

        // Reapplied on every render so the widgets follow Config.brightnessLockEnabled even if it
        // changes while the screen is open.
        forEachWidget(event.getScreen(), widget -> {
            if (isBrightnessWidget(widget)) {
                widget.f_93623_ = !Config.brightnessLockEnabled;
            }
        });
    }

    @SubscribeEvent
    public static void onScreenMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        if (!Config.brightnessLockEnabled || !shouldLockScreen(event.getScreen())) {
            return;
        }
        if (isBrightnessSliderHovered(event.getScreen(), event.getMouseX(), event.getMouseY())) {
            event.setCanceled(true);
        }
    }

    private static boolean isBrightnessSliderHovered(Screen screen, double mouseX, double mouseY) {
        if (!shouldLockScreen(screen)) {
            return false;
        }
        // A one-element array lets the lambda record a hit; after the first hit the remaining
        // widgets are still visited but skipped.
        final boolean[] hovered = {false};
        forEachWidget(screen, widget -> {
            if (hovered[0]) {
                return;
            }
            if (isBrightnessWidget(widget) && widget.m_5953_(mouseX, mouseY)) {
                hovered[0] = true;
            }
        });
        return hovered[0];
    }

    private static boolean isBrightnessWidget(AbstractWidget widget) {
        // Text is lower-cased with Locale.ROOT, so "Brightness: Moody" and "GAMMA" both match; any
        // widget whose text contains either word counts, not only sliders.
        String text = widget.m_6035_().getString().toLowerCase(Locale.ROOT);
        return text.contains("brightness") || text.contains("gamma");
    }

    private static boolean shouldLockScreen(Screen screen) {
        if (screen instanceof PresenceConfigScreen) {
            return false;
        }
        // Matches on the lower-cased class name, so a class named VideoSettingsScreen becomes
        // "videosettingsscreen" and matches; PresenceConfigScreen is excluded first even if its
        // name would match.
        String name = screen.getClass().getName().toLowerCase(Locale.ROOT);
        return name.contains("options") || name.contains("videosettings") || name.contains("vide_settings");
    }

    private static void forEachWidget(Screen screen, Consumer<AbstractWidget> consumer) {
        for (GuiEventListener listener : screen.m_6702_()) {
            visitWidget(listener, consumer);
        }
    }

    /**
     * Depth-first: a listener that is both a widget and a container goes to the consumer before
     * its children do.
     */
    private static void visitWidget(Object listener, Consumer<AbstractWidget> consumer) {
        if (listener instanceof AbstractWidget widget) {
            consumer.accept(widget);
        }
        if (listener instanceof ContainerEventHandler container) {
            for (GuiEventListener child : container.m_6702_()) {
                visitWidget(child, consumer);
            }
        }
    }
}
