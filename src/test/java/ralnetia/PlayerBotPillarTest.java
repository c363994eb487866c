/*
 * Checks pillar jumping on one shared server. The bot builds a dirt column under itself, holds off
 * while someone stands on its spot, digs a block overhead, and stops at one it cannot break.
 * spawnAt spawns the bot at the given x, moves the caller to z -6 and clears the messages; at
 * reads the block at height y in the z 0 column.
 */
package ralnetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerBotPillarTest {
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
        // Moves the caller off so only the bot stands at x, z 0; the second test puts the caller
        // back on that spot.
        main.run("/tp " + x + " -60 -6");
        messages.clear();
        return ServerPlayerBotManager.get(main.server());
    }

    private Block at(int x, int y) { return level.m_8055_(new BlockPos(x, y, 0)).m_60734_(); }

    @Test
    void pillarJumpingBuildsADirtColumnAndOffGivesTheHotbarBack() {
        ServerPlayer bot = spawnAt(0);
        main.run("/presence playerbot pillar_jumping on");
        // Turning the mode on hands the bot its building item at once.
        assertTrue(bot.m_21205_().m_150930_(Items.f_42329_));
        main.run("tick 60");
        main.run("/presence playerbot pillar_jumping status");
        main.run("/presence playerbot pillar_jumping off");
        main.run("/presence playerbot pillar_jumping status");

        // Five dirt blocks from y -60 to -56 after 60 ticks; above -55.5 puts the bot on top of
        // the column.
        for (int y = -60; y <= -56; y++) assertEquals(Blocks.DIRT, at(0, y), "column at " + y);
        assertTrue(bot.m_20186_() > -55.5, "up on it: " + bot.m_20186_());
        // Slot 0 is empty again after off, as it was before the mode began.
        assertTrue(bot.m_150109_().m_8020_(0).m_41619_(), "slot 0 as it was");
        assertEquals(List.of("PlayerBot pillar jumping: ON", "PlayerBot pillar jumping: ON", "PlayerBot pillar jumping: OFF", "PlayerBot pillar jumping: OFF"), messages);
    }

    @Test
    void noBlockGoesWhereSomeoneStands() {
        ServerPlayer bot = spawnAt(10);
        // The caller stands on the bot's own cell, which must therefore stay free of blocks.
        main.run("/tp 10 -60 0");
        main.run("/presence playerbot pillar_jumping on");
        main.run("tick 40");

        assertEquals(Blocks.AIR, at(10, -60));
        assertEquals(64, bot.m_21205_().m_41613_());
        // Below -58.5 means the bot only hops, since no block went under it.
        assertTrue(bot.m_20186_() < -58.5, "only hops: " + bot.m_20186_());
    }

    @Test
    void aBlockOverheadIsMinedButAnUnbreakableOneEndsTheClimb() {
        spawnAt(20);
        // Stone at y -58 sits in the climb's path and must be mined; bedrock at -55 caps the
        // climb.
        level.m_7731_(new BlockPos(20, -58, 0), Blocks.STONE.m_49966_(), 3);
        level.m_7731_(new BlockPos(20, -55, 0), Blocks.BEDROCK.m_49966_(), 3);
        main.run("/presence playerbot pillar_jumping on");
        main.run("tick 120");
        main.run("/presence playerbot pillar_jumping status");

        // The column reaches -58 where the stone was, so the bot's feet are at -57, leaving -57
        // and -56 for its two-block height under the bedrock.
        assertEquals(List.of(Blocks.DIRT, Blocks.DIRT, Blocks.DIRT, Blocks.BEDROCK), List.of(at(20, -60), at(20, -59), at(20, -58), at(20, -55)));
        assertEquals(Blocks.AIR, at(20, -57), "stops under the bedrock");
        // The first line comes from the on command and the second from status; the climb ending at
        // bedrock switches the mode off with no message of its own.
        assertEquals(List.of("PlayerBot pillar jumping: ON", "PlayerBot pillar jumping: OFF"), messages);
    }
}
