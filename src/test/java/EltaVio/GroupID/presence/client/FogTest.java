/*
 * Starts the game and compares the last fog recorded after one tick, first in the starting
 * dimension, then in each of three dimensions reached with /presence dimensions <name> teleport,
 * then again after returning. The starting fog and the final check both expect a far plane of
 * 192.0.
 */
package EltaVio.GroupID.presence.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FogTest {
    @TempDir
    static Path gameDir;

    @Test
    void eachPresenceDimensionHasBlackFogFromTheCameraOutToItsOwnDistance() {
        System.setProperty("presence.gamedir", gameDir.toString());
        Main main = Main.start(m -> {});
        Minecraft mc = Minecraft.m_91087_();
        main.run("tick 1");
        assertEquals(new Minecraft.Fog(0.5F, 0.5F, 0.5F, 0.0F, 192.0F, false), mc.getLastFog());

        // Columns: subcommand name, expected dimension id, and the expected fifth Fog value as
        // text, parsed with Float.parseFloat.
        String[][] dims = {{"library", "presence:infinite_library", "35"}, {"mineshaft", "presence:the_mineshaft", "35"}, {"snowfield", "presence:flatland", "64"}};
        for (String[] d : dims) {
            main.run("/presence dimensions " + d[0] + " teleport");
            main.run("tick 1");
            assertEquals(d[1], main.player().m_9236_().m_46472_().m_135782_().toString());
            assertEquals(new Minecraft.Fog(0.0F, 0.0F, 0.0F, 0.0F, Float.parseFloat(d[2]), true), mc.getLastFog(), d[0]);
            // Each trip ends with back, so the next teleport and the final check both start from
            // outside these dimensions.
            main.run("/presence dimensions " + d[0] + " back");
        }
        main.run("tick 1");
        assertEquals(192.0F, mc.getLastFog().farPlane());
    }
}
