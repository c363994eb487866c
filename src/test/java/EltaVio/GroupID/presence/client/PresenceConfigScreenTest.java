/*
 * Opens the config screen the way the mod list does, by applying the ConfigScreenFactory
 * registered with ModLoadingContext to the Minecraft instance and a TitleScreen parent. The test
 * changes toggles, typed numbers and a per-row Reset, checking Config after each, then presses
 * Done and checks that the parent is shown again and that the TOML file holds the edits. Config is
 * then reset and Main is started a second time in the same directory, which shows the values
 * coming back from the file alone.
 */
package EltaVio.GroupID.presence.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import EltaVio.GroupID.presence.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.Main;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresenceConfigScreenTest {
    /**
     * One directory for both starts in this test, so the second start finds the TOML the first
     * wrote.
     */
    @TempDir
    static Path gameDir;

    @Test
    void theModListsConfigScreenChangesConfigAtOnceAndTheNextStartReadsItBack() throws Exception {
        System.setProperty("presence.gamedir", gameDir.toString());
        Main.start(m -> {});
        Minecraft mc = Minecraft.m_91087_();
        Screen parent = new TitleScreen();
        mc.m_91152_(parent);
        // The factory receives the Minecraft instance and the parent, which Done later returns to.
        Screen screen = ModLoadingContext.get().getExtension(ConfigScreenHandler.ConfigScreenFactory.class).screenFunction().apply(mc, parent);
        mc.m_91152_(screen);

        // Both toggles are on by default, so one press each turns them off.
        Ui.press(screen, "Brightness Locked");
        Ui.press(screen, "Spawn Enabled: ON");
        assertFalse(Config.brightnessLockEnabled);
        assertFalse(Config.falsePlayerSpawnEnabled);
        // The toggle's label changes with its value; find fails if no widget reads "Brightness
        // Unlocked".
        Ui.find(screen, "Brightness Unlocked");

        Ui.type(screen, "Chase Chance", "0.6");
        assertEquals(0.6, Config.falsePlayerSpawnChaseChance);
        EditBox min = Ui.type(screen, "Cooldown Min", "7");
        assertEquals(7, Config.falsePlayerSpawnCooldownMinMinutes);
        // resetOf finds the Reset button on the same row as the Cooldown Min box, matched by y,
        // and the click must be handled and return true.
        assertTrue(Ui.click(screen, Ui.resetOf(screen, min)));
        // Reset puts back the default min of 4, in both the box text and Config.
        assertEquals("4", min.m_94155_());
        assertEquals(4, Config.falsePlayerSpawnCooldownMinMinutes);
        // Typed but not checked until after the restart, where it must read back as 90.
        Ui.type(screen, "Min Time Since Last", "90");

        Ui.press(screen, "Done");
        assertSame(parent, mc.f_91080_);
        String toml = Files.readString(gameDir.resolve("config/presence-common.toml"));
        // The whole file is passed as the failure message, so a failed check prints what was
        // saved.
        assertTrue(toml.contains("falsePlayerSpawnChaseChance = 0.6"), toml);

        // Putting Config back to defaults first means each value checked below, such as 0.6
        // against its default, can only have come from the file the second start reads.
        Config.resetAllToDefaults();
        Main.start(m -> {});
        assertFalse(Config.brightnessLockEnabled);
        assertFalse(Config.falsePlayerSpawnEnabled);
        assertEquals(0.6, Config.falsePlayerSpawnChaseChance);
        assertEquals(4, Config.falsePlayerSpawnCooldownMinMinutes);
        assertEquals(90, Config.falsePlayerSpawnMinTimeSinceLast);
    }
}
