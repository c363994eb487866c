/*
 * Puts Dev to bed at 13000 ticks into a day, runs 110 ticks, and checks where Dev wakes. From the
 * third day on, Dev must be in a level of the presence namespace, standing inside its structure;
 * on the second day Dev stays in the overworld. A travel chance of 1.0, set after each start,
 * leaves the day alone to decide.
 */
package EltaVio.GroupID.presence.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import EltaVio.GroupID.presence.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SleepTravelTest {
    @TempDir
    Path gameDir;
    private Main main;
    private ServerPlayer dev;

    @BeforeEach
    void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(m -> {});
        dev = main.player();
        // Config fields are static, so this is set again on every start.
        Config.sleepDimensionTravelChance = 1.0;
    }

    @Test
    void wakingFromDayThreeOnSendsThePlayerIntoADimensionStandingInsideItsStructure() {
        // 37000 is the night of the second day, so Dev wakes at 48000, on day three.
        sleepThroughTheNightFrom(24000 + 13000);
        ServerLevel level = dev.m_284548_();
        // Only the namespace is checked; this test does not fix which dimension Dev is sent to.
        assertEquals("presence", level.m_46472_().m_135782_().m_135827_());
        BlockPos feet = dev.m_20183_();
        assertTrue(level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_());
        assertTrue(level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP));
    }

    @Test
    void wakingOnDayTwoKeepsThePlayerInTheOverworld() {
        sleepThroughTheNightFrom(13000);
        assertEquals(main.server().m_129783_(), dev.m_284548_());
    }

    private void sleepThroughTheNightFrom(long dayTime) {
        main.server().m_129783_().setDayTime(dayTime);
        // Sleeping at Dev's own position must succeed before ticking.
        assertTrue(dev.sleepInBed(dev.m_20183_()));
        main.run("tick 110");
        assertFalse(dev.m_5803_(), "woke up");
        // The next morning is dayTime + 24000 - dayTime % 24000: for 37000 that is 37000 + 24000 -
        // 13000 = 48000, and for 13000 it is 24000.
        assertTrue(main.server().m_129783_().m_46468_() >= dayTime + 24000 - dayTime % 24000, "in the morning");
    }
}
