/*
 * Tests the brightness lock on the video settings screen reached from the title screen, on three
 * test screens that differ only in class name, and on the mod's own config screen. The lock is on
 * at start; each test turns it off through Config.setBrightnessLockEnabled or the config screen
 * and sets it back to true at the end, because Config's fields are static and shared by all tests
 * in the run.
 */
package EltaVio.GroupID.presence.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import EltaVio.GroupID.presence.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrightnessLockHandlerTest {
    @TempDir
    static Path gameDir;
    static Main main;

    @BeforeAll
    static void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(m -> {});
    }

    @Test
    void theLockHoldsGammaAtMoodyAndKeepsTheSliderFromUseUntilItIsTurnedOff() {
        Minecraft mc = Minecraft.m_91087_();
        OptionInstance<Double> gamma = mc.f_91066_.m_231927_();
        // 0.8 is set and after one tick gamma reads 0.0, so the lock restores it within a single
        // tick.
        gamma.m_231514_(0.8);
        main.run("tick 1");
        assertEquals(0.0, gamma.m_231551_());

        mc.m_91152_(new TitleScreen());
        Ui.press(mc.f_91080_, "Options...");
        Ui.press(mc.f_91080_, "Video Settings...");
        Screen video = mc.f_91080_;
        AbstractWidget slider = Ui.find(video, "Brightness");
        // The slider's f_93623_ starts false; even when forced to true, a click and a drag are
        // refused and gamma stays 0.0, and one renderFrame sets f_93623_ false again, so the lock
        // is applied on each rendered frame and not only when the screen opens.
        assertFalse(slider.f_93623_);
        slider.f_93623_ = true;
        assertFalse(Ui.click(video, slider));
        assertFalse(video.mouseDraggedByUser(slider.getX() + 250, slider.getY() + 5, 0, 40, 0));
        assertEquals(0.0, gamma.m_231551_());
        video.renderFrame(0, 0);
        assertFalse(slider.f_93623_);

        // With the lock off, the next frame sets f_93623_ back to true, click and drag succeed,
        // and after one tick gamma has moved off 0.0.
        Config.setBrightnessLockEnabled(false);
        video.renderFrame(0, 0);
        assertTrue(slider.f_93623_);
        assertTrue(Ui.click(video, slider));
        assertTrue(video.mouseDraggedByUser(slider.getX() + 250, slider.getY() + 5, 0, 40, 0));
        main.run("tick 1");
        assertNotEquals(0.0, gamma.m_231551_());
        // Turned back on so later tests start with the lock on.
        Config.setBrightnessLockEnabled(true);
    }

    /** A screen of some other mod, with a brightness and a gamma control. */
    abstract static class WithBrightness extends Screen {
        WithBrightness() { super(Component.m_237113_("test")); }

        @Override
        protected void m_7856_() {
            m_142416_(Button.m_253074_(Component.m_237113_("Brightness: 50%"), b -> {}).m_252987_(0, 40, 200, 20).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("GAMMA"), b -> {}).m_252987_(0, 70, 200, 20).m_253136_());
        }
    }

    /**
     * These three subclasses share the same widgets and differ only in class name; the test
     * expects ShaderOptionsScreen and Vide_SettingsScreen to be locked and ShaderPackScreen to be
     * left alone.
     */
    static class ShaderOptionsScreen extends WithBrightness {}

    static class Vide_SettingsScreen extends WithBrightness {}

    static class ShaderPackScreen extends WithBrightness {}

    @Test
    void onlyOptionsAndVideoSettingsScreensAreLockedAndNeverTheModsOwnConfigScreen() {
        Minecraft mc = Minecraft.m_91087_();
        for (Screen s : List.of(new ShaderOptionsScreen(), new Vide_SettingsScreen(), new ShaderPackScreen())) {
            mc.m_91152_(s);
            // Locked means both the Brightness and GAMMA buttons have f_93623_ false; the class
            // name serves as the failure message.
            boolean locked = !(s instanceof ShaderPackScreen);
            assertEquals(!locked, Ui.find(s, "Brightness").f_93623_, s.getClass().getName());
            assertEquals(!locked, Ui.find(s, "GAMMA").f_93623_, s.getClass().getName());
        }

        // Opened with a null parent; its Brightness Locked button stays usable while the lock is
        // on, and one click sets Config.brightnessLockEnabled to false.
        Screen config = new PresenceConfigScreen(null);
        mc.m_91152_(config);
        AbstractWidget lockButton = Ui.find(config, "Brightness Locked");
        assertTrue(lockButton.f_93623_);
        assertTrue(Ui.click(config, lockButton));
        assertFalse(Config.brightnessLockEnabled);
        Config.setBrightnessLockEnabled(true);
    }
}
