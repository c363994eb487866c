/*
 * Checks how PresenceWorldLoadHandler gates loading a world. A name already listed in
 * config/presence_warnings.dat loads at once with no screen, an unknown name opens
 * PresenceWarningScreen and loads only on Proceed, and Cancel loads nothing and records nothing.
 * It also checks that names can be added, removed one at a time and all cleared, with the file
 * following each change. The file is written before the single Main.start, and both tests share
 * it, which is why their order is fixed.
 */
package EltaVio.GroupID.presence.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.server.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Method names fix the order: aNewWorld... runs first and still needs "Old World", which
 * namesCanBeReset... clears at its end.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PresenceWorldLoadHandlerTest {
    @TempDir
    static Path gameDir;
    static Path file;

    /** The names file of an earlier run is in place before the handler is first used. */
    @BeforeAll
    static void start() throws Exception {
        System.setProperty("presence.gamedir", gameDir.toString());
        file = gameDir.resolve("config/presence_warnings.dat");
        Files.createDirectories(file.getParent());
        // The list holds a blank line and a name padded with spaces; "Spaced" loads at once below,
        // so names from the file match without their outer spaces.
        Files.write(file, List.of("Old World", "", "  Spaced  "));
        Main.start(m -> {});
    }

    @Test
    void aNewWorldWaitsOnTheWarningWhichEscapeCannotCloseAndAKnownWorldLoadsAtOnce() throws Exception {
        Minecraft mc = Minecraft.m_91087_();
        // No screen is open, so assertNull below shows the known worlds loaded without opening
        // one.
        mc.m_91152_(null);
        List<String> loaded = new ArrayList<>();
        PresenceWorldLoadHandler.onWorldLoadAttempt("Old World", () -> loaded.add("Old World"));
        PresenceWorldLoadHandler.onWorldLoadAttempt("Spaced", () -> loaded.add("Spaced"));
        assertEquals(List.of("Old World", "Spaced"), loaded);
        assertNull(mc.f_91080_);

        // For an unknown name the callback runs only after Proceed; loaded.get(2) below is its
        // entry.
        PresenceWorldLoadHandler.onWorldLoadAttempt("New World", () -> loaded.add("New World"));
        Screen warning = mc.f_91080_;
        assertInstanceOf(PresenceWarningScreen.class, warning);
        // A frame is rendered before the key; Escape, 256, must then leave the warning as the
        // current screen.
        warning.renderFrame(0, 0);
        warning.m_7933_(256, 0, 0);
        assertSame(warning, mc.f_91080_);
        Ui.press(warning, "Proceed");
        // Index 2 follows the two known worlds loaded first.
        assertEquals("New World", loaded.get(2));
        // Proceed also appends the name to the file.
        assertTrue(Files.readAllLines(file).contains("New World"));

        PresenceWorldLoadHandler.onWorldLoadAttempt("Other World", () -> loaded.add("Other World"));
        // Cancel shows a TitleScreen and runs no callback, so loaded still holds three entries.
        Ui.press(mc.f_91080_, "Cancel");
        assertInstanceOf(TitleScreen.class, mc.f_91080_);
        assertEquals(3, loaded.size());
        // A cancelled warning leaves the name unrecorded.
        assertFalse(PresenceWorldLoadHandler.hasWarningBeenShown("Other World"));
    }

    @Test
    void namesCanBeResetOneAtATimeOrAllTogether() throws Exception {
        PresenceWorldLoadHandler.markWorldWarningShown("A");
        PresenceWorldLoadHandler.markWorldWarningShown("B");
        PresenceWorldLoadHandler.resetWarningForWorld("A");
        assertFalse(PresenceWorldLoadHandler.hasWarningBeenShown("A"));
        // Removing A rewrites the file without it while other names stay; "Old World" survives
        // from @BeforeAll.
        assertTrue(Set.copyOf(Files.readAllLines(file)).containsAll(Set.of("Old World", "B")));
        assertFalse(Files.readAllLines(file).contains("A"));

        PresenceWorldLoadHandler.resetAllWarnings();
        assertFalse(PresenceWorldLoadHandler.hasWarningBeenShown("Old World"));
        // Clearing all leaves an empty file and also forgets the name read from it at the start.
        assertEquals(List.of(), Files.readAllLines(file));
    }
}
