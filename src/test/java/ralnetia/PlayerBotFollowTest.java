/*
 * Runs the follow command on one shared server and checks how the bot reaches its owner. It digs
 * through blocks in its path, gives way to pillar jumping or the ore miner, and climbs after an
 * owner standing on a tower. Each test works in its own x band (0, 40, 60, 20) of the shared
 * level, so blocks left by one test lie outside another's path. After each test the bot is
 * despawned and the messages are cleared.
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

class PlayerBotFollowTest {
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

    @Test
    void followWalksAfterTheOwnerMiningTheBlocksInItsWay() {
        main.run("/tp 0 -60 0");
        main.run("/presence playerbot spawn");
        ServerPlayer bot = ServerPlayerBotManager.get(main.server());
        for (int z = -3; z <= 3; z++) {
            // A two-high wall across z -3 to 3 at x 4 blocks the straight line from the spawn
            // point at x 0 to the owner at x 9.
            level.m_7731_(new BlockPos(4, -60, z), Blocks.STONE.m_49966_(), 3);
            level.m_7731_(new BlockPos(4, -59, z), Blocks.COBBLESTONE.m_49966_(), 3);
        }
        main.run("/tp 9 -60 0");
        main.run("/presence playerbot follow");
        main.run("tick 100");

        // Only the two blocks on the direct line at z 0 must be dug out.
        assertTrue(level.m_8055_(new BlockPos(4, -60, 0)).m_60795_() && level.m_8055_(new BlockPos(4, -59, 0)).m_60795_(), "the way is mined");
        // z 1 still standing shows the bot tunnels through rather than clearing the wall.
        assertFalse(level.m_8055_(new BlockPos(4, -60, 1)).m_60795_(), "only the blocks in the way");
        // The owner stands on block 9, so two blocks short is block 7, centre 7.5; the window
        // allows 0.1 either way.
        assertTrue(bot.m_20185_() > 7.4 && bot.m_20185_() < 7.6, "stops 2 blocks short: " + bot.m_20185_());
        assertTrue(bot.m_21205_().m_41619_(), "the pickaxe it was given is taken back");
        // Filtered to lines naming the bot, since the tp and tick commands add their own output.
        assertEquals(List.of("Spawned PlayerBot.", "PlayerBot will now follow you."), messages.stream().filter(m -> m.contains("PlayerBot")).toList());
    }

    @Test
    void pillarJumpingTakesOverFromMiningTowardTheOwnerAndPutsTheFollowPickaxeAway() {
        main.run("/tp 40 -60 0");
        main.run("/presence playerbot spawn");
        ServerPlayer bot = ServerPlayerBotManager.get(main.server());
        for (int z = -3; z <= 3; z++) level.m_7731_(new BlockPos(44, -60, z), Blocks.STONE.m_49966_(), 3);
        main.run("/tp 49 -60 0");
        main.run("/presence playerbot follow");
        // Ticks one at a time, up to 60, until something appears in the bot's main hand.
        for (int i = 0; i < 60 && bot.m_21205_().m_41619_(); i++) main.run("tick 1");
        // Per the message, the bot holds this item while digging the one-high wall at x 44.
        assertTrue(bot.m_21205_().m_150930_(Items.f_42390_), "mining the stone in its way");

        main.run("/presence playerbot pillar_jumping on");
        main.run("tick 20");
        // Above -59.5 means the bot left the ground within 20 ticks, so pillar jumping took over
        // from mining.
        assertTrue(bot.m_20186_() > -59.5, "free to jump: " + bot.m_20186_());
        main.run("/presence playerbot pillar_jumping off");
        // Turning pillar jumping off gives back the hand from before the mining began, which was
        // empty.
        assertTrue(bot.m_21205_().m_41619_(), "the hotbar from before the mining");
    }

    @Test
    void anOrePlacedWhileTheOreMinerWaitsTakesOverFromMiningTowardTheOwner() {
        main.run("/tp 60 -60 0");
        main.run("/presence playerbot spawn");
        // A bedrock wall at x 64 stands between the bot and the owner at x 69.
        for (int z = -3; z <= 3; z++) level.m_7731_(new BlockPos(64, -60, z), Blocks.BEDROCK.m_49966_(), 3);
        main.run("/tp 69 -60 0");
        main.run("/presence playerbot ore_miner on");
        main.run("/presence playerbot follow");
        main.run("tick 40");

        // The ore is placed behind the bot at x 56 after 40 ticks, so reaching it means turning
        // away from the owner.
        main.run("/setblock 56 -60 0 minecraft:iron_ore");
        main.run("tick 100");
        assertTrue(level.m_8055_(new BlockPos(56, -60, 0)).m_60795_(), "walked back from the bedrock and mined the ore");
    }

    @Test
    void followPillarsUpAfterTheOwnersTower() {
        main.run("/tp 20 -60 0");
        main.run("/presence playerbot spawn");
        ServerPlayer bot = ServerPlayerBotManager.get(main.server());
        // Dirt at y -60 to -57 makes a four-block tower; the owner is put on top at y -56.
        for (int y = -60; y <= -57; y++) main.run("/setblock 23 " + y + " 0 minecraft:dirt");
        main.run("/tp 23 -56 0 0 90");
        main.run("/presence playerbot follow");
        main.run("tick 40");

        // After 40 ticks with the owner above it, follow must have turned pillar jumping on by
        // itself.
        assertTrue(ServerPlayerBotManager.isPillarJumpingEnabled(), "steps in while the owner stands high");
        main.run("tick 160");
        // Within the next 160 ticks the mode must turn off again once the bot reaches the owner's
        // height.
        assertFalse(ServerPlayerBotManager.isPillarJumpingEnabled(), "released at the owner's height");
        // -56.1 allows for the bot standing just under the owner's y -56.
        assertTrue(bot.m_20186_() >= -56.1, "up with the owner: " + bot.m_20186_());
        assertEquals(Blocks.DIRT, level.m_8055_(bot.m_20183_().m_7495_()).m_60734_(), "on its own pillar");
        assertTrue(bot.m_21205_().m_41619_(), "the dirt is put away again");
    }
}
