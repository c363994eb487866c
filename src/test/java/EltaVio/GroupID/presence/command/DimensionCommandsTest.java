/*
 * Runs the /presence dimensions commands for the snowfield, library and mineshaft on a new Main
 * per test, with Dev as the player. Every message sent through the Main.start callback, and
 * through a console source built in one test, goes into one list, so output is compared line for
 * line and in order. The teleport helper checks the target level, the overworld return point in
 * Dev's persistent data and that Dev stands inside the structure. The back helper checks the
 * return to the start point and its message. Other tests check help text, how far the library and
 * mineshaft are built around the landing point, and refusals.
 */
package EltaVio.GroupID.presence.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DimensionCommandsTest {
    /**
     * Not static, so each test gets its own directory and a Main started from nothing.
     */
    @TempDir
    Path gameDir;
    private final List<String> messages = new ArrayList<>();
    private Main main;
    private ServerPlayer dev;

    @BeforeEach
    void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(messages::add);
        dev = main.player();
    }

    @Test
    void helpLinesAndBareDimensionCommandsPrintTheirUsage() {
        // Bare group commands print their usage; the five lines give eleven messages, one per help
        // line.
        for (String line : List.of("/presence", "/presence dimensions", "/presence dimensions snowfield", "/presence dimensions library", "/presence dimensions mineshaft")) {
            main.run(line);
        }
        assertEquals(List.of("presence commands: falseplayer, playerbot, thesilenthouse, dimensions", "dimensions commands: snowfield, library, mineshaft",
                "snowfield commands:", "  /snowfield teleport - Teleport to the Snowfield", "  /snowfield back - Return to where you were",
                "library commands:", "  /library teleport - Teleport to the Infinite Library", "  /library back - Return to where you were",
                "mineshaft commands:", "  /mineshaft teleport - Teleport to The Mineshaft", "  /mineshaft back - Return to where you were"), messages);
    }

    @Test
    void snowfieldPutsThePlayerInTheHouseAmongWarmStartedTreesAndBackReturns() {
        ServerLevel flatland = teleport("snowfield", "presence:flatland", "presence:flatland_return");
        // Dev starts at y -60 in the overworld, as back shows, and lands one block higher at the
        // house centre.
        assertEquals(new Vec3(0.5, -59, 0.5), dev.m_20182_(), "the turned house is centred on world 0, 0");
        // count spans 48 blocks each way and 0 to 12 up, 97 by 97 by 13 positions; one spruce log
        // anywhere in them passes.
        assertTrue(count(flatland, dev.m_20183_(), 48, 0, 12, Blocks.SPRUCE_LOG) > 0, "trees around the house");
        back("snowfield");
    }

    @Test
    void libraryGrowsAroundThePlayerPlacesItsChestByAShelfAndBackReturns() {
        ServerLevel library = teleport("library", "presence:infinite_library", "presence:library_return");
        // The block below Dev's feet, giving the floor level the far checks use.
        BlockPos floor = dev.m_20183_().m_7495_();
        // Floor must already be there 96 blocks out in each of the four directions right after
        // teleporting.
        for (BlockPos far : List.of(floor.m_7918_(0, 0, 96), floor.m_7918_(0, 0, -96), floor.m_7918_(96, 0, 0), floor.m_7918_(-96, 0, 0))) {
            assertTrue(library.m_8055_(far).m_60783_(library, far, Direction.UP), "floor at " + far.m_123344_());
        }
        // The chest is searched within 48 blocks across and two blocks up or down.
        BlockPos chest = find(library, dev.m_20183_(), 48, Blocks.f_50087_);
        boolean byShelf = false;
        // OR over the four horizontal neighbours: one bookshelf beside the chest is enough.
        for (Direction d : Direction.Plane.HORIZONTAL) byShelf |= library.m_8055_(chest.m_121945_(d)).m_60713_(Blocks.f_50078_);
        assertTrue(byShelf, "a bookshelf by the chest");
        back("library");
    }

    @Test
    void mineshaftGrowsAlongItsTunnelAroundThePlayerAndBackReturns() {
        ServerLevel mineshaft = teleport("mineshaft", "presence:the_mineshaft", "presence:mineshaft_return");
        BlockPos floor = dev.m_20183_().m_7495_();
        // Checked only along z, the tunnel's direction.
        for (BlockPos far : List.of(floor.m_7918_(0, 0, 96), floor.m_7918_(0, 0, -96))) {
            assertTrue(mineshaft.m_8055_(far).m_60783_(mineshaft, far, Direction.UP), "floor at " + far.m_123344_());
        }
        back("mineshaft");
    }

    @Test
    void aFirstTeleportFromFarAwayGrowsOnlyAroundWhereThePlayerLands() {
        for (String dim : List.of("library", "mineshaft")) {
            // Dev first moves 600 blocks out on x and z in the overworld, so the first teleport
            // starts far from the origin.
            main.run("/tp 600 -60 600");
            main.run("/presence dimensions " + dim + " teleport");
            BlockPos floor = dev.m_20183_().m_7495_();
            ServerLevel level = dev.m_284548_();
            // Positions at x 500 or z 500 on the floor's level must still be air, showing nothing
            // was built out to them.
            for (BlockPos far : List.of(new BlockPos(500, floor.m_123342_(), floor.m_123343_()), new BlockPos(floor.m_123341_(), floor.m_123342_(), 500))) {
                assertTrue(level.m_8055_(far).m_60795_(), dim + " built out to " + far.m_123344_());
            }
            // Going back each round makes the next dimension's teleport start from the overworld
            // again.
            main.run("/presence dimensions " + dim + " back");
        }
    }

    @Test
    void backWithoutASavedPointAndAnyNonPlayerSourceAreRefused() {
        // With no teleport yet, each back finds no saved return point, giving the three refusal
        // messages that come first in the list.
        for (String dim : List.of("snowfield", "library", "mineshaft")) main.run("/presence dimensions " + dim + " back");
        // A source with permission level 4 and no entity; its messages join the same list after
        // the three refusals.
        var console = new CommandSourceStack(m -> messages.add(m.getString()), Vec3.f_82478_, main.server().m_129783_(), 4, "Server", null, main.server());
        for (String line : List.of("snowfield teleport", "library back", "mineshaft teleport")) {
            // Run through the server's command dispatcher with that source, so each line, teleport
            // or back, is refused for not coming from a player.
            main.server().m_129892_().m_230957_(console, "/presence dimensions " + line);
        }
        assertEquals(List.of("No saved return point. Use /snowfield teleport first.", "No saved return point. Use /library teleport first.",
                "No saved return point. Use /mineshaft teleport first.", "This command must be run by a player.", "This command must be run by a player.",
                "This command must be run by a player."), messages);
        // None of this moved Dev from the overworld.
        assertEquals("minecraft:overworld", dev.m_9236_().m_46472_().m_135782_().toString());
    }

    /** Teleports Dev and checks the return point and that Dev stands inside the structure: room to stand, a floor, a roof. */
    private ServerLevel teleport(String dim, String levelId, String returnTag) {
        main.run("/presence dimensions " + dim + " teleport");
        ServerLevel level = dev.m_284548_();
        assertEquals(levelId, level.m_46472_().m_135782_().toString());
        // The return point is a compound tag under returnTag whose "dim" string names the level
        // left.
        assertEquals("minecraft:overworld", dev.getPersistentData().m_128469_(returnTag).m_128461_("dim"));
        BlockPos feet = dev.m_20183_();
        // Air at the feet and in the block above gives two blocks of head room.
        assertTrue(level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_(), "room to stand");
        // The block below must have a full top face to stand on.
        assertTrue(level.m_8055_(feet.m_7495_()).m_60783_(level, feet.m_7495_(), Direction.UP), "a floor");
        // With r at 0, count looks at the five blocks 2 to 6 above the feet; fewer than 5 air
        // means at least one of them is not air, a roof.
        assertTrue(count(level, feet, 0, 2, 6, Blocks.AIR) < 5, "a roof");
        return level;
    }

    private void back(String dim) {
        main.run("/presence dimensions " + dim + " back");
        assertEquals("minecraft:overworld", dev.m_9236_().m_46472_().m_135782_().toString());
        // Each test starts Dev at 0.5, -60, 0.5 and teleports from there, so back must put Dev on
        // exactly that point.
        assertEquals(new Vec3(0.5, -60, 0.5), dev.m_20182_());
        // The success message must be the last one in the list.
        assertEquals("Returned to saved location.", messages.get(messages.size() - 1));
    }

    /** How many blocks of a kind lie within r blocks of pos across, from y0 to y1 above it. */
    static int count(ServerLevel level, BlockPos pos, int r, int y0, int y1, Block block) {
        int n = 0;
        // Bounds are inclusive: r gives 2r + 1 columns each way, and y0 to y1 gives y1 - y0 + 1
        // layers.
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) for (int y = y0; y <= y1; y++) {
            if (level.m_8055_(pos.m_7918_(x, y, z)).m_60713_(block)) n++;
        }
        return n;
    }

    static BlockPos find(ServerLevel level, BlockPos pos, int r, Block block) {
        // Searches x, then z, then y from -2 to 2, returning the first match in that order.
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) for (int y = -2; y <= 2; y++) {
            if (level.m_8055_(pos.m_7918_(x, y, z)).m_60713_(block)) return pos.m_7918_(x, y, z);
        }
        // A missing block fails the test with the block, range and centre in the message.
        throw new AssertionError("no " + block + " within " + r + " blocks of " + pos.m_123344_());
    }
}
