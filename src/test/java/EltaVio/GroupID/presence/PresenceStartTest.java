/*
 * Boots the game in a JUnit temporary directory, collecting every message the game hands to the
 * callback, runs /presence and expects the collected list to be exactly one line naming the four
 * subcommands. Any other message collected during start or the command, or a change to the
 * subcommand names, makes the equality fail.
 */
package EltaVio.GroupID.presence;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PresenceStartTest {
    @TempDir
    static Path gameDir;

    @Test
    void modLoadsAndPresenceAnswersWithItsHelpLine() {
        System.setProperty("presence.gamedir", gameDir.toString());
        List<String> messages = new ArrayList<>();
        Main main = Main.start(messages::add);

        main.run("/presence");

        assertEquals(List.of("presence commands: falseplayer, playerbot, thesilenthouse, dimensions"), messages);
    }
}
