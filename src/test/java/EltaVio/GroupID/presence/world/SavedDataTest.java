/*
 * A first Main runs through all three dimensions, places a cobblestone in the library and stops. A
 * second Main in the same directory must then find Dev in the library at the same spot, the placed
 * block and the library's shelf, each with its break rule, the mineshaft's saved hallway, and the
 * return points and placements. The teleports form a chain, snowfield then mineshaft then library,
 * so each return point after the first is where Dev stood in the dimension before.
 */
package EltaVio.GroupID.presence.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SavedDataTest {
    /**
     * One directory per test, shared by both starts below, which is how the second finds what the
     * first saved.
     */
    @TempDir
    Path gameDir;

    @Test
    void aSecondStartReadsBackThePlacedStructuresTheirDataThePlacedBlocksAndThePlayer() {
        System.setProperty("presence.gamedir", gameDir.toString());
        Main first = Main.start(m -> {});
        ServerPlayer dev = first.player();
        first.run("/presence dimensions snowfield teleport");
        // Landing positions, compared later with the second run's teleports.
        Vec3 house = dev.m_20182_();
        first.run("/presence dimensions mineshaft teleport");
        Vec3 tunnel = dev.m_20182_();
        first.run("/presence dimensions library teleport");
        Vec3 hall = dev.m_20182_();
        ServerLevel library = dev.m_284548_();
        // The shelf four blocks along x is checked now, so the checks of it after the restart mean
        // something.
        BlockPos shelf = dev.m_20183_().m_7918_(4, 0, 0);
        assertTrue(library.m_8055_(shelf).m_60713_(Blocks.f_50078_));
        BlockPos placed = dev.m_20183_().m_7918_(2, 0, 0);
        // Using the item on the top face of the block under placed puts the cobblestone at placed.
        dev.f_8941_.m_7179_(dev, library, new ItemStack(Items.COBBLESTONE), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(placed.m_7495_()), Direction.UP, placed.m_7495_(), false));
        // Whatever the second start reads must be on disk once this stop returns.
        first.stop();

        Main second = Main.start(m -> {});
        dev = second.player();
        // The level is looked up again by key on the new server, so assertSame shows Dev was
        // loaded into it.
        library = second.server().m_129880_(library.m_46472_());
        assertSame(library, dev.m_284548_());
        assertEquals(hall, dev.m_20182_());
        assertTrue(library.m_8055_(placed).m_60713_(Blocks.COBBLESTONE) && library.m_8055_(shelf).m_60713_(Blocks.f_50078_));
        // The shelf the library built can't be broken while the cobblestone Dev placed can, so the
        // record of which blocks were placed is kept across the restart.
        assertFalse(dev.f_8941_.m_9280_(shelf), "the library's own shelf stays");
        assertTrue(dev.f_8941_.m_9280_(placed), "the block Dev placed breaks");
        // Read from the mineshaft level's data storage under DATA_NAME, with load and new as the
        // two factories; isPlaced and a positive length of at least 96 must hold.
        MineshaftHallwaySavedData shaft = second.server().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("presence", "the_mineshaft"))).m_8895_()
                .m_164861_(MineshaftHallwaySavedData::load, MineshaftHallwaySavedData::new, MineshaftHallwaySavedData.DATA_NAME);
        assertTrue(shaft.isPlaced() && shaft.getPositiveLength() >= 96);

        second.run("/presence dimensions library back");
        // The library was entered from the mineshaft, so back lands on the tunnel position saved
        // before the stop.
        assertEquals(tunnel, dev.m_20182_(), "the library's return point, saved before the stop");
        // Dev's facing is changed before each teleport, so a placement turned to it would land
        // elsewhere than the first run's.
        dev.m_146922_(-90.0F);
        second.run("/presence dimensions snowfield teleport");
        assertEquals(house, dev.m_20182_(), "the house as placed, not turned to the player's new facing");
        dev.m_146922_(-90.0F);
        second.run("/presence dimensions library teleport");
        assertEquals(hall, dev.m_20182_());
        // m_146908_ must read 0.0 after the teleport, the library's south-facing placement.
        assertEquals(0.0F, dev.m_146908_(), "the library as placed, facing south");
    }
}
