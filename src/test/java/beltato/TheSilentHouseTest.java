/*
 * Starts a new server for each test and places the house in two ways: by the mod's spawn
 * subcommand, and by the place feature command. Each test checks the exact messages and then
 * probes a few blocks at offsets from an origin to confirm a closed room with a door. In the
 * second test the command reports y -58, yet the house is expected at y -60.
 */
package beltato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TheSilentHouseTest {
    @TempDir
    Path gameDir;
    private final List<String> messages = new ArrayList<>();
    private Main main;

    @BeforeEach
    void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(messages::add);
    }

    @Test
    void usageThenSpawnPlacesTheHouseOnTheSurfaceFiveEastAndFiveSouthOfThePlayer() {
        main.run("/presence thesilenthouse");
        main.run("/presence thesilenthouse spawn");
        // The bare command prints two usage lines; the spawn line reports the origin 5, -60, 5
        // that assertHouseAt then probes.
        assertEquals(List.of("thesilenthouse commands:", "  /thesilenthouse spawn - Spawns the structure near you",
                "Spawned TheSilentHouse structure at 5, -60, 5"), messages);
        assertHouseAt(main.server().m_129783_(), new BlockPos(5, -60, 5));
    }

    @Test
    void theFeatureFromPlaceFeaturePlacesTheHouseAtTheSurface() {
        main.player().m_8999_(main.server().m_129783_(), 20.5, -58, 30.5, 0, 0);
        main.run("/place feature presence:the_silent_house");
        assertEquals(List.of("Placed feature presence:the_silent_house at 20, -58, 30"), messages);
        assertHouseAt(main.server().m_129783_(), new BlockPos(20, -60, 30));
    }

    /** The closed room of the template: its floor, its roof, room inside, and the door on its east front. */
    private static void assertHouseAt(ServerLevel level, BlockPos origin) {
        // Offsets are from the template origin; 3, 0, 3 is a floor cell near the middle of the
        // room.
        assertTrue(level.m_8055_(origin.m_7918_(3, 0, 3)).m_60713_(Blocks.OAK_PLANKS), "floor");
        // Cells at heights 1 and 3 above the floor must both pass the room check, so the inside is
        // at least three blocks tall.
        assertTrue(level.m_8055_(origin.m_7918_(3, 1, 3)).m_60795_() && level.m_8055_(origin.m_7918_(3, 3, 3)).m_60795_(), "room");
        // 3, 4, 3 lies on the roof and 0, 2, 3 on the west wall line; both must fail the check
        // used for the room.
        assertTrue(!level.m_8055_(origin.m_7918_(3, 4, 3)).m_60795_() && !level.m_8055_(origin.m_7918_(0, 2, 3)).m_60795_(), "roof and walls");
        // The door sits at x offset 6, opposite the wall probed at 0, which is the east front the
        // message names.
        assertTrue(level.m_8055_(origin.m_7918_(6, 1, 3)).m_60713_(Blocks.OAK_DOOR), "door on the east front");
    }
}
