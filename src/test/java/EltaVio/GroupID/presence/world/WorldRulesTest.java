/*
 * Checks the rules inside the presence dimensions on a new Main per test. Beds refuse sleep there,
 * only blocks an entity placed may be broken, and mob spawn position checks are denied. Rain and
 * thunder are cleared in the library and the mineshaft but not the flatland. Each check also shows
 * that the overworld keeps its usual behaviour.
 */
package EltaVio.GroupID.presence.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldRulesTest {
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
    void bedsRefuseSleepInTheDimensionsOnly() {
        // In the overworld the bed works, so the refusal below comes from the dimension.
        assertTrue(dev.sleepInBed(dev.m_20183_()));
        dev.m_6145_(true, true);
        main.run("/presence dimensions mineshaft teleport");
        assertFalse(dev.sleepInBed(dev.m_20183_()));
        // The refusal's reason must be the last message Dev received.
        assertEquals("bed: NOT_POSSIBLE_HERE", dev.messages.get(dev.messages.size() - 1));
    }

    @Test
    void onlyBlocksAnEntityPlacedBreakThereAndBothHalvesOfADoorCount() {
        // Overworld ground Dev never placed still breaks, so the rule holds only in the
        // dimensions.
        assertTrue(dev.f_8941_.m_9280_(new BlockPos(3, -61, 3)), "the overworld's own ground breaks");
        main.run("/presence dimensions library teleport");
        ServerLevel library = dev.m_284548_();
        // The library's own shelf four blocks along x, which Dev did not place.
        BlockPos shelf = dev.m_20183_().m_7918_(4, 0, 0);
        assertFalse(dev.f_8941_.m_9280_(shelf));
        assertTrue(library.m_8055_(shelf).m_60713_(Blocks.f_50078_));
        BlockPos stone = place(library, dev.m_20183_().m_7918_(2, 0, 0), Items.COBBLESTONE);
        // An oak door item built by hand; placing it fills pos and the block above with the two
        // halves.
        BlockPos door = place(library, dev.m_20183_().m_7918_(-2, 0, 0), new BlockItem(Blocks.OAK_DOOR, new Item.Properties()));
        // The upper half is broken before the lower, and each must leave air, so each half counts
        // as placed.
        for (BlockPos p : List.of(stone, door.m_7494_(), door)) {
            assertTrue(dev.f_8941_.m_9280_(p), "breaks " + p.m_123344_());
            assertTrue(library.m_8055_(p).m_60795_());
        }
    }

    @Test
    void spawnPositionChecksAreDeniedThereAndTheFlatlandLetsOnlyTheModsOwnTypesPass() {
        List<String> denied = new ArrayList<>();
        // Records, for every PositionCheck posted, the level's id and whether its result is DENY.
        MinecraftForge.EVENT_BUS.addListener(MobSpawnEvent.PositionCheck.class,
                e -> denied.add(((ServerLevel) e.getLevel()).m_46472_().m_135782_() + " " + (e.getResult() == Event.Result.DENY)));
        for (String dim : List.of("library", "mineshaft", "snowfield")) {
            main.run("/presence dimensions " + dim + " teleport");
            main.run("tick 100");
            // After 100 ticks in each dimension it must hold no entities.
            assertTrue(dev.m_284548_().entities().isEmpty(), dim);
        }
        // Set.copyOf merges repeats, so the set matches only if every check came from one of the
        // three dimensions and each was denied.
        assertEquals(Set.of("presence:infinite_library true", "presence:the_mineshaft true", "presence:flatland true"), Set.copyOf(denied));

        // The snowfield was entered last, so Dev is in the flatland.
        ServerLevel flatland = dev.m_284548_();
        // A mob whose type is in the presence namespace, which the flatland lets through.
        Mob visitor = new Mob(new EntityType<>(new ResourceLocation("presence", "visitor")), flatland);
        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(visitor, flatland, 0, -59, 0);
        MinecraftForge.EVENT_BUS.post(check);
        // DEFAULT: the check passes with its result untouched.
        assertEquals(Event.Result.DEFAULT, check.getResult());
    }

    @Test
    void rainAndThunderAreClearedInTheLibraryAndTheMineshaftOnly() {
        List<ServerLevel> levels = new ArrayList<>();
        main.server().m_129785_().forEach(levels::add);
        // Rain and thunder are set on every level.
        levels.forEach(l -> l.setWeather(true, true));
        // One tick for the dimensions to clear it.
        main.run("tick 1");
        List<String> wet = new ArrayList<>();
        for (ServerLevel l : levels) if (l.m_46471_() || l.m_46470_()) wet.add(l.m_46472_().m_135782_().toString());
        // A List, so the levels that stay wet must come in the server's level order, overworld
        // before flatland.
        assertEquals(List.of("minecraft:overworld", "presence:flatland"), wet);
    }

    /** Dev places the item's block on the floor at pos, as a right click on the floor's top face. */
    private BlockPos place(ServerLevel level, BlockPos pos, Item item) {
        // The block below pos, whose top face is the one clicked.
        BlockPos floor = pos.m_7495_();
        dev.f_8941_.m_7179_(dev, level, new ItemStack(item), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
        // Something must stand at pos afterwards, or the break checks later prove nothing.
        assertFalse(level.m_8055_(pos).m_60795_());
        return pos;
    }
}
