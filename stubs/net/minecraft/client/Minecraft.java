// Stand-in for Minecraft's client (stubs/, not the real game): one instance holding the options and the open screen; no window, no rendering.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    /** options */
    public Options f_91066_ = new Options();
    /** screen: the open screen, null when none */
    public Screen f_91080_;

    /** Host: the font screens measure text with. */
    public final Font font = new Font();
    private int windowWidth = 427;
    private int windowHeight = 240;

    /** level: the client's view of the level its player is in */
    public ClientLevel f_91073_;
    /** player: the client's player, the same player the server holds in this one process */
    public LocalPlayer f_91074_;
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Camera camera = new Camera();

    /** getInstance: made on first use. */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** setScreen: opens the screen at the window's size (its init posts ScreenEvent.Init.Post), or closes it with null. */
    public void m_91152_(Screen screen) {
        // Unlike the game, the old screen's removed() is never called, and null with no level does
        // not open the title screen.
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, windowWidth, windowHeight);
    }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** Host: the client plays this server player; its level follows the player's. */
    public void join(ServerPlayer player) {
        f_91074_ = new LocalPlayer(player);
        f_91073_ = new ClientLevel(player.m_284548_());
        f_91074_.setLevel(f_91073_);
        camera.setEntity(f_91074_);
    }

    public boolean isPlaying(ServerPlayer player) { return f_91074_ != null && f_91074_.m_20148_().equals(player.m_20148_()); }

    /** tell: queues work for the client's main thread, run at the next client tick */
    public void tell(Runnable task) { tasks.add(task); }

    /** Host: one client tick, between ClientTickEvent START and END: queued work, the screen and the sounds. */
    public void clientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // The game runs queued tasks before ClientTickEvent START, not between START and END.
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (f_91074_ != null && f_91073_.source() != f_91074_.server().m_284548_()) {
            f_91073_ = new ClientLevel(f_91074_.server().m_284548_());
            f_91074_.setLevel(f_91073_);
        }
        tickScreen();
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: one frame: the fog through the player's camera. */
    public Fog renderFrame() { return renderFog(camera); }

    /** Host: one client tick of the open screen. */
    public void tickScreen() {
        if (f_91080_ != null) f_91080_.m_86600_();
    }

    /** Host: resizes the window; the open screen is initialised again at the new size, as the game does. */
    public void resizeWindow(int width, int height) {
        windowWidth = width;
        windowHeight = height;
        if (f_91080_ != null) f_91080_.m_6575_(this, width, height);
    }

    public int getWindowWidth() { return windowWidth; }

    public int getWindowHeight() { return windowHeight; }

    /** Host: fog as one frame applies it. */
    public record Fog(float red, float green, float blue, float nearPlane, float farPlane, boolean overridden) {}

    public static final float DEFAULT_FOG_COLOR = 0.5F;
    public static final float DEFAULT_FOG_NEAR = 0.0F;
    /** 12 chunks of render distance. */
    public static final float DEFAULT_FOG_FAR = 192.0F;

    private Fog lastFog;

    /**
     * Host: the fog step of one frame seen through the camera. Posts ViewportEvent.ComputeFogColor, whose colour is
     * always used, then ViewportEvent.RenderFog, whose distances are used only when a listener cancels it (as in Forge).
     */
    public Fog renderFog(Camera camera) {
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(camera, 0.0F,
                DEFAULT_FOG_COLOR, DEFAULT_FOG_COLOR, DEFAULT_FOG_COLOR);
        MinecraftForge.EVENT_BUS.post(color);
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(camera, 0.0F, DEFAULT_FOG_NEAR, DEFAULT_FOG_FAR);
        boolean overridden = MinecraftForge.EVENT_BUS.post(fog);
        lastFog = new Fog(color.getRed(), color.getGreen(), color.getBlue(),
                overridden ? fog.getNearPlaneDistance() : DEFAULT_FOG_NEAR,
                overridden ? fog.getFarPlaneDistance() : DEFAULT_FOG_FAR,
                overridden);
        return lastFog;
    }

    /** Host: the fog of the last renderFog, null before the first. */
    public Fog getLastFog() { return lastFog; }
}
