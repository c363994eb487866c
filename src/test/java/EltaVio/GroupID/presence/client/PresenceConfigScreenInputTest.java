/*
 * Drives PresenceConfigScreen through the Ui helper, pressing buttons by their label and typing
 * into number boxes one key at a time. It then checks the Config fields, the box texts and the
 * saved presence-common.toml that result. A single Main.start in @BeforeAll serves every test, so
 * the game directory and its TOML file carry over from test to test. @BeforeEach puts Config back
 * to its defaults and opens a fresh screen over a TitleScreen parent. The tests cover the rarity
 * presets and Reset All, how number boxes parse text, swapped cooldown bounds, scrolling by wheel
 * and keys, and when edits reach the file.
 */
package EltaVio.GroupID.presence.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import EltaVio.GroupID.presence.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresenceConfigScreenInputTest {
    @TempDir
    static Path gameDir;

    private Screen screen;

    @BeforeAll
    static void start() {
        // Set before Main.start so that start works in this directory; the saving test later reads
        // config/presence-common.toml from under it.
        System.setProperty("presence.gamedir", gameDir.toString());
        Main.start(m -> {});
    }

    @BeforeEach
    void open() {
        // Each test starts from default Config values. The first test snapshots them as its
        // baseline, and the cooldown test's swap to a Min of 8 needs the default Max of 8.
        Config.resetAllToDefaults();
        screen = new PresenceConfigScreen(new TitleScreen());
        Minecraft.m_91087_().m_91152_(screen);
    }

    /**
     * The eight values come in a fixed order and are compared against List.of literals.
     * List.equals compares boxed values, so an expected 1 only matches an int field and 1.0 only a
     * double, and each assertion checks the field types as well as the numbers.
     */
    private static List<Object> spawnSettings() {
        return List.of(Config.falsePlayerSpawnEnabled, Config.falsePlayerSpawnChance, Config.falsePlayerSpawnCooldownMinMinutes,
                Config.falsePlayerSpawnCooldownMaxMinutes, Config.falsePlayerSpawnMinTimeSinceLast, Config.falsePlayerSpawnChaseChance,
                Config.sleepDimensionTravelChance, Config.falsePlayerSpawnRarity);
    }

    @Test
    void eachPresetTurnsSpawningOnAndSetsItsValuesAndResetAllBringsTheDefaultsBack() {
        // Taken right after the reset in @BeforeEach and before any press, so it holds the default
        // of every spawn setting for the comparison after Reset All.
        List<Object> defaults = spawnSettings();
        // Ui.find matches a label by its start, and with the defaults the button reads "Spawn
        // Enabled: ON", so this turns spawning off; each preset below must turn it back on.
        Ui.press(screen, "Spawn Enabled: ON");
        // A chance of 0.2 typed first means the 1.0 each preset shows can only come from the
        // preset overwriting it.
        Ui.type(screen, "Spawn Chance", "0.2");
        Ui.press(screen, "Frequent");
        // Expected values follow the order of spawnSettings: enabled, chance, cooldown min and
        // max, minimum time since the last, chase chance, sleep travel chance, then the rarity.
        assertEquals(List.of(true, 1.0, 1, 2, 0, 0.5, 0.6, Config.SpawnRarity.FREQUENT), spawnSettings());
        Ui.press(screen, "Common");
        assertEquals(List.of(true, 1.0, 2, 4, 30, 0.35, 0.45, Config.SpawnRarity.COMMON), spawnSettings());
        Ui.press(screen, "Uncommon");
        assertEquals(List.of(true, 1.0, 4, 8, 60, 0.25, 0.3, Config.SpawnRarity.UNCOMMON), spawnSettings());
        Ui.press(screen, "Rare");
        assertEquals(List.of(true, 1.0, 8, 15, 120, 0.15, 0.15, Config.SpawnRarity.RARE), spawnSettings());
        // The box text must follow the preset too, not only the Config field: Rare sets the max
        // cooldown to 15.
        assertEquals("15", ((EditBox) Ui.find(screen, "Cooldown Max")).m_94155_());

        // After the Rare preset, spawning and the brightness lock, which is on by default, are
        // both turned off, so Reset All has two changed settings outside the presets to restore.
        Ui.press(screen, "Spawn Enabled: ON");
        Ui.press(screen, "Brightness Locked");
        Ui.press(screen, "Reset All");
        assertEquals(defaults, spawnSettings());
        assertTrue(Config.brightnessLockEnabled);
        // The box shows the default max of 8 again instead of the Rare value 15, so Reset All
        // refreshes the boxes as well as Config.
        assertEquals("8", ((EditBox) Ui.find(screen, "Cooldown Max")).m_94155_());
        // find throws an AssertionError when no label starts with the text, so this checks the
        // toggle's label went back to ON.
        Ui.find(screen, "Spawn Enabled: ON");
    }

    @Test
    void numberBoxesStripStrayCharactersAndKeepTheLastGoodValueForTextThatIsNoNumber() {
        // Typed one key at a time, the x is dropped from the box, leaving "0.5", and Config takes
        // 0.5.
        assertEquals("0.5", Ui.type(screen, "Spawn Chance", "0.5x").m_94155_());
        assertEquals(0.5, Config.falsePlayerSpawnChance);

        // These once set the box to itself again and again, until the stack overflowed.
        assertEquals("1.2.", Ui.type(screen, "Sleep Travel Chance", "1.2.").m_94155_());
        // The text keeps the trailing dot. Typing "1.2" set the value to 1.2, and "1.2." does not
        // parse as a number, so Config keeps that last good value.
        assertEquals(1.2, Config.sleepDimensionTravelChance);
        // The same rule holds for a whole number: "1" sets 1, and "1-" leaves both the text and
        // the value at that 1.
        assertEquals("1-", Ui.type(screen, "Cooldown Min", "1-").m_94155_());
        assertEquals(1, Config.falsePlayerSpawnCooldownMinMinutes);

        // In an integer box the first key sets 2, and the later text does not move it to 25 or 3,
        // so the value stays at 2.
        Ui.type(screen, "Min Time Since Last", "2.5");
        assertEquals(2, Config.falsePlayerSpawnMinTimeSinceLast);
    }

    @Test
    void cooldownBoundsTypedTheWrongWayRoundAreSwapped() {
        // Trace with the default max of 8: "1" gives min 1, then "10" makes min larger than max,
        // and the two are stored swapped as min 8 and max 10.
        Ui.type(screen, "Cooldown Min", "10");
        assertEquals(8, Config.falsePlayerSpawnCooldownMinMinutes);
        assertEquals(10, Config.falsePlayerSpawnCooldownMaxMinutes);
        // Ui.type clears the Max box with Backspace before typing 3; the assertions check only the
        // state after the last key, min 3 and max 10.
        Ui.type(screen, "Cooldown Max", "3");
        assertEquals(3, Config.falsePlayerSpawnCooldownMinMinutes);
        assertEquals(10, Config.falsePlayerSpawnCooldownMaxMinutes);
    }

    @Test
    void wheelAndKeysScrollOnlyTheListAndHeadersStayDisabled() {
        // Going by the assertions below, Sleep Travel Chance is the last row of the list and
        // "Rarity Presets:" a header near its top.
        AbstractWidget last = Ui.find(screen, "Sleep Travel Chance");
        AbstractWidget header = Ui.find(screen, "Rarity Presets:");
        // f_93624_ starts false for the last row; every later step checks how scrolling turns it
        // on and off.
        assertFalse(last.f_93624_);
        // A wheel turn at y 220 is not taken by the screen: it returns false and leaves the list
        // where it was, while Ui.reveal scrolls at y 100.
        assertFalse(screen.m_6050_(100, 220, -20));
        assertFalse(last.f_93624_);

        // After key code 269 the last row has f_93624_ and f_93623_ both true.
        screen.m_7933_(269, 0, 0);
        assertTrue(last.f_93624_ && last.f_93623_);
        // The header's f_93624_ is checked only after a frame has been rendered at the end of the
        // list.
        screen.renderFrame(0, 0);
        assertFalse(header.f_93624_);
        // After key code 268 the last row's f_93624_ clears and the header's sets, yet the
        // header's f_93623_ stays false.
        screen.m_7933_(268, 0, 0);
        assertFalse(last.f_93624_);
        assertTrue(header.f_93624_);
        assertFalse(header.f_93623_);
        // Two keys and then a long wheel turn at y 100, over the list, together must bring the
        // last row into view again.
        screen.m_7933_(267, 0, 0);
        screen.m_7933_(264, 0, 0);
        screen.m_6050_(100, 100, -100);
        assertTrue(last.f_93624_);
        // The two keys after it must scroll back far enough that the last row's f_93624_ clears.
        screen.m_7933_(266, 0, 0);
        screen.m_7933_(265, 0, 0);
        assertFalse(last.f_93624_);
    }

    @Test
    void editsAreSavedHalfASecondAfterTheLastOneAndEscapeSavesAtOnceAndGoesBack() throws Exception {
        // The saved config inside the shared game directory; readString below throws if the file
        // is missing, so it must exist before the first edit.
        Path file = gameDir.resolve("config/presence-common.toml");
        Minecraft mc = Minecraft.m_91087_();
        Ui.type(screen, "Chase Chance", "0.7");
        // A tick right after typing must not yet have written 0.7.
        mc.tickScreen();
        assertFalse(Files.readString(file).contains("falsePlayerSpawnChaseChance = 0.7"));
        // 600 ms is past the half second after the last edit, so the next tick writes the file.
        Thread.sleep(600);
        mc.tickScreen();
        assertTrue(Files.readString(file).contains("falsePlayerSpawnChaseChance = 0.7"));

        Ui.type(screen, "Chase Chance", "0.8");
        // Escape, key code 256, must both save 0.8 at once, with no wait and no tick, and show the
        // parent screen again.
        screen.m_7933_(256, 0, 0);
        assertInstanceOf(TitleScreen.class, mc.f_91080_, "back to the screen that opened it");
        assertTrue(Files.readString(file).contains("falsePlayerSpawnChaseChance = 0.8"));
    }
}
