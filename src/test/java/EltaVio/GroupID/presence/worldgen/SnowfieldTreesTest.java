/*
 * Starts a server in a temporary game directory, runs the snowfield teleport command for its
 * player, and checks the trees there by scanning block columns. One test checks the area around
 * the origin at once, and an area at x 400 only after 280 ticks. The other runs the grid feature
 * through the place command and checks that its trees stay within one chunk. Every scan reads the
 * level taken from the player after the teleport command.
 */
package EltaVio.GroupID.presence.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SnowfieldTreesTest {
    @TempDir
    Path gameDir;
    /**
     * Collects each line the server sends through the callback given to Main.start; it is cleared
     * after setup.
     */
    private final List<String> messages = new ArrayList<>();
    private Main main;
    private ServerPlayer dev;
    private ServerLevel flatland;

    @BeforeEach
    void start() {
        // Points at this test's own temporary directory and is set before the server starts; each
        // test gets a new server.
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(messages::add);
        dev = main.player();
        main.run("/presence dimensions snowfield teleport");
        // Read only after the teleport command has run, and all scans below use this level.
        flatland = dev.m_284548_();
        // Drops setup output so the message assertions see only the test's own commands.
        messages.clear();
    }

    @Test
    void pinesAndSprucesGrowOnTheSnowAroundThePlayersWithSnowOnTheirLeavesAndNoneNearTheHouse() {
        assertTrees(0, 0, 40);
        dev.m_8999_(flatland, 400.5, -60, 0.5, 0, 0);
        // Must be empty before any ticks pass; the same scan after 280 ticks must find both
        // heights.
        assertEquals(Set.of(), trunkHeights(400, 0, 60), "nothing there before the populator runs");
        main.run("tick 280");
        assertTrees(400, 0, 60);
    }

    @Test
    void theGridFeatureFromPlaceFeaturePlantsTheTreesOfTheSourcesChunk() {
        dev.m_8999_(flatland, 200.5, -60, 200.5, 0, 0);
        main.run("/place feature presence:snowfield_tall_spruce_grid");
        assertEquals(List.of("Placed feature presence:snowfield_tall_spruce_grid at 200, -60, 200"), messages);
        // The square at radius 7 around 199, 199 covers x and z 192 to 206, inside the chunk 192
        // to 207 that holds 200, 200.
        assertTrue(trunkHeights(199, 199, 7).size() > 0, "trees in the chunk");
        // Moving 16 blocks, one chunk width, gives x 208 to 222, all in the next chunk, where no
        // trunk may stand.
        assertEquals(Set.of(), trunkHeights(199 + 16, 199, 7), "none in the next chunk");
    }

    /** Trees of both kinds (the pine's trunk is the taller) stand on snow within r blocks, snow lies on their leaves,
     *  and no trunk stands within 20 blocks of 0,0. */
    private void assertTrees(int cx, int cz, int r) {
        // Exactly the heights 7 and 10 must occur, so a missing kind or a third height fails.
        assertEquals(Set.of(7, 10), trunkHeights(cx, cz, r));
        int dusted = 0;
        // Scans y from -58 up to -46, checking each cell for dusting and against the ring around
        // 0, 0.
        for (int x = cx - r; x <= cx + r; x++) for (int z = cz - r; z <= cz + r; z++) for (int y = -58; y < -45; y++) {
            BlockPos p = new BlockPos(x, y, z);
            if (flatland.m_8055_(p).m_60713_(Blocks.f_50125_) && flatland.m_8055_(p.m_7495_()).m_60713_(Blocks.f_50051_)) dusted++;
            // Strictly inside radius 20 because 400 is 20 squared: 12, 15 gives 369 and must hold
            // no log, while 12, 16 gives exactly 400 and is allowed.
            if (x * x + z * z < 400) assertTrue(!flatland.m_8055_(p).m_60713_(Blocks.SPRUCE_LOG), "a tree near the house at " + p.m_123344_());
        }
        assertTrue(dusted > 0, "snow on the leaves");
    }

    /** The trunk heights of the trees standing on the snow within r blocks of cx, cz. */
    private Set<Integer> trunkHeights(int cx, int cz, int r) {
        Set<Integer> heights = new HashSet<>();
        for (int x = cx - r; x <= cx + r; x++) for (int z = cz - r; z <= cz + r; z++) {
            int h = 0;
            while (flatland.m_8055_(new BlockPos(x, -60 + h, z)).m_60713_(Blocks.SPRUCE_LOG)) h++;
            // Only columns whose y -61 block is f_50127_ count; being a set, many trees of height
            // 7 still give just one 7.
            if (h > 0 && flatland.m_8055_(new BlockPos(x, -61, z)).m_60713_(Blocks.f_50127_)) heights.add(h);
        }
        return heights;
    }
}
