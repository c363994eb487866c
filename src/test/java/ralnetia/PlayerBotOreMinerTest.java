/*
 * Checks the bot's ore miner mode on one shared server. The bot walks to ores placed while the
 * mode is on, takes them in placement order, and leaves an ore it cannot reach. spawnAt spawns the
 * bot at a given x and then moves the caller to z -8, and air tests one cell at y -60. Each test
 * keeps to its own x band around 0, 20 and 40.
 */
package ralnetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerBotOreMinerTest {
    @TempDir
    static Path gameDir;
    static Main main;
    static ServerLevel level;
    static final List<String> messages = new ArrayList<>();

    @BeforeAll
    static void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(messages::add);
        level = main.server().m_129783_();
    }

    @AfterEach
    void despawn() {
        ServerPlayerBotManager.despawn(main.server());
        messages.clear();
    }

    private ServerPlayer spawnAt(int x) {
        main.run("/tp " + x + " -60 0");
        main.run("/presence playerbot spawn");
        // Moves the caller away after the spawn, so only the bot starts at z 0.
        main.run("/tp " + x + " -60 -8");
        return ServerPlayerBotManager.get(main.server());
    }

    private boolean air(int x, int z) { return level.m_8055_(new BlockPos(x, -60, z)).m_60795_(); }

    @Test
    void oreMinerWalksAroundAWallToAPlacedOreAndMinesIt() {
        ServerPlayer bot = spawnAt(0);
        // Two rows make a two-high stone wall at x 3 from z -2 to 6, between the bot at x 0 and
        // the ore at 6, 3.
        for (int z = -2; z <= 6; z++) level.m_7731_(new BlockPos(3, -59, z), Blocks.STONE.m_49966_(), 3);
        for (int z = -2; z <= 6; z++) level.m_7731_(new BlockPos(3, -60, z), Blocks.STONE.m_49966_(), 3);
        messages.clear();
        main.run("/presence playerbot ore_miner on");
        // Turning the mode on puts the item in the bot's hand at once; it is taken back when the
        // mode goes off.
        assertTrue(bot.m_21205_().m_150930_(Items.f_42390_));
        main.run("/setblock 6 -60 3 minecraft:iron_ore");
        // Tracks the lowest z the bot reaches in 150 ticks; below -2 means it went round the
        // wall's end at z -2.
        double minZ = 0;
        for (int i = 0; i < 150; i++) {
            main.tick();
            minZ = Math.min(minZ, bot.m_20189_());
        }
        main.run("/presence playerbot ore_miner status");
        main.run("/presence playerbot ore_miner off");
        main.run("/presence playerbot ore_miner status");

        assertTrue(air(6, 3), "the ore is mined");
        // Both wall cells must remain, so the ore was reached by walking round and not by digging
        // through.
        assertFalse(air(3, 0) || air(3, 3), "the wall stands");
        assertTrue(minZ < -2, "walked round the wall's end: " + minZ);
        assertTrue(bot.m_21205_().m_41619_(), "the given pickaxe is taken back");
        // The setblock command's own line falls between the first ON and the status lines.
        assertEquals(List.of("PlayerBot ore miner: ON", "Changed the block at 6, -60, 3", "PlayerBot ore miner: ON", "PlayerBot ore miner: OFF", "PlayerBot ore miner: OFF"), messages);
    }

    @Test
    void oresAreTakenInPlacementOrderAndOnlyWhileTheMinerIsOn() {
        spawnAt(20);
        // Coal placed before the mode is on is never targeted, and the stone placed after it is
        // not an ore.
        main.run("/setblock 22 -60 2 minecraft:coal_ore");
        main.run("/presence playerbot ore_miner on");
        main.run("/setblock 24 -60 2 minecraft:stone");
        main.run("/setblock 28 -60 2 minecraft:gold_ore");
        main.run("/setblock 21 -60 2 minecraft:iron_ore");
        main.run("/setblock 18 -60 2 minecraft:diamond_ore");
        // Replaced with AIR outside the command, so the iron target is gone before its turn.
        level.m_7731_(new BlockPos(21, -60, 2), Blocks.AIR.m_49966_(), 3);
        main.run("tick 80");
        // Gold at x 28, 8 blocks away but placed first, must be mined within 80 ticks, while
        // diamond at x 18, only 2 away but placed later, still stands.
        assertTrue(air(28, 2) && !air(18, 2), "the first placed goes first, far as it is");
        main.run("tick 120");

        // Diamond falls within the next 120 ticks, so the vanished iron target did not stall the
        // order.
        assertTrue(air(18, 2), "a target gone before its turn is skipped");
        assertFalse(air(22, 2) || air(24, 2), "an ore placed while off and a non-ore stay");
    }

    @Test
    void anOreWalledInOutOfReachIsNotGotAt() {
        ServerPlayer bot = spawnAt(40);
        for (int x = 42; x <= 50; x++) {
            for (int z = -4; z <= 4; z++) {
                // Keeps only cells at distance exactly 4 from 46, 0 on the larger axis: a hollow
                // square ring at x 42 to 50 and z -4 to 4, two high, closing the ore in.
                if (Math.max(Math.abs(x - 46), Math.abs(z)) != 4) continue;
                level.m_7731_(new BlockPos(x, -60, z), Blocks.STONE.m_49966_(), 3);
                level.m_7731_(new BlockPos(x, -59, z), Blocks.STONE.m_49966_(), 3);
            }
        }
        main.run("/presence playerbot ore_miner on");
        main.run("/setblock 46 -60 0 minecraft:iron_ore");
        main.run("tick 100");

        assertFalse(air(46, 0));
        // The ring's west side is at x 42, so an x below 42 means the bot never got inside.
        assertTrue(bot.m_20185_() < 42, "kept outside the ring: " + bot.m_20185_());
    }
}
