/*
 * Checks that the library and the mineshaft keep building floor around Dev after Dev moves 150
 * blocks away, so growth follows the player rather than stopping where Dev first landed.
 */
package EltaVio.GroupID.presence.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StructureGrowthTest {
    @TempDir
    Path gameDir;
    private Main main;
    private ServerPlayer dev;

    @BeforeEach
    void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(m -> {});
        dev = main.player();
    }

    @Test
    void theLibraryKeepsGrowingAroundThePlayerEveryTenTicks() {
        main.run("/presence dimensions library teleport");
        // The library moves 150 on both x and z, as it grows in all directions.
        assertGrowsAhead(dev.m_284548_(), 150, 150);
    }

    @Test
    void theMineshaftKeepsGrowingAlongItsTunnelAroundThePlayerEveryTenTicks() {
        main.run("/presence dimensions mineshaft teleport");
        // With dx at 0, Dev moves only along z, the mineshaft tunnel's direction in these tests.
        assertGrowsAhead(dev.m_284548_(), 0, 150);
    }

    /** Moves the player dx, dz; within ten ticks the floor reaches 96 blocks past the player, where it did not before. */
    private void assertGrowsAhead(ServerLevel level, int dx, int dz) {
        // Taken before the move: the old feet position plus the move, one block down, is the floor
        // level at the new spot.
        BlockPos floor = dev.m_20183_().m_7918_(dx, -1, dz);
        dev.m_8999_(level, dev.m_20185_() + dx, dev.m_20186_(), dev.m_20189_() + dz, 0, 0);
        // Integer.signum keeps the x offset at 0 when dx is 0: the library checks 90, 0, 90 past
        // the new floor and the mineshaft 0, 0, 90.
        BlockPos ahead = floor.m_7918_(Integer.signum(dx) * 90, 0, 90);
        // Checked before any tick, so floor found afterwards can only come from the ten ticks.
        assertFalse(level.m_8055_(ahead).m_60783_(level, ahead, Direction.UP), "no floor yet at " + ahead.m_123344_());
        main.run("tick 10");
        assertTrue(level.m_8055_(ahead).m_60783_(level, ahead, Direction.UP), "floor at " + ahead.m_123344_());
    }
}
