/*
 * Exercises the playerbot subcommands against one server, started once for the whole class. The
 * bot is held by ServerPlayerBotManager, so despawn after each test resets it, and messages is
 * cleared there too, so each test asserts only its own output. Tests drive everything through
 * main.run command strings, including tick commands. They read results from the player list,
 * fields of the bot and the entity events recorded by the level. One test stops and restarts the
 * server, so main points at that second server for any test run after it.
 */
package ralnetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerBotCommandsTest {
    @TempDir
    static Path gameDir;
    static Main main;
    /**
     * Shared by every test; cleared after each test and after each spawn.
     */
    static final List<String> messages = new ArrayList<>();

    @BeforeAll
    static void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(messages::add);
    }

    @AfterEach
    void despawn() {
        // Runs after every test, whether or not it spawned a bot.
        ServerPlayerBotManager.despawn(main.server());
        messages.clear();
    }

    private ServerPlayer spawn() {
        main.run("/presence playerbot spawn");
        messages.clear();
        // Takes the bot from the manager, since the command's output was just discarded.
        return ServerPlayerBotManager.get(main.server());
    }

    @Test
    void bareCommandPrintsHelp() {
        main.run("/presence playerbot");
        assertEquals(List.of("playerbot commands: spawn, follow, despawn, ore_miner <on|off|status>, pillar_jumping <on|off|status>, anim <list|...>"), messages);
    }

    @Test
    void spawnJoinsPlayerBotThroughThePlayerListAtTheCallerOnAnInMemoryConnection() {
        // The caller is placed at 3.5, -60, 7.5 with angles 90 and 30. The bot must match the
        // first four values but show 0 where the 30 was.
        main.player().m_7678_(3.5, -60, 7.5, 90.0F, 30.0F);
        main.run("/presence playerbot spawn");
        // The second spawn must fail with its own message while a bot exists, leaving two players
        // in the list.
        main.run("/presence playerbot spawn");

        assertEquals(List.of("Spawned PlayerBot.", "PlayerBot already exists (or failed to spawn)."), messages);
        ServerPlayer bot = main.server().m_6846_().m_11255_("PlayerBot");
        assertSame(bot, ServerPlayerBotManager.get(main.server()));
        assertEquals(2, main.server().m_6846_().m_11314_().size());
        assertEquals(List.of(3.5, -60.0, 7.5, 90.0, 0.0), List.of(bot.m_20185_(), bot.m_20186_(), bot.m_20189_(), (double) bot.m_146908_(), (double) bot.m_146909_()));
        // contains compares with equals, so this needs the packet built from the bot here to equal
        // the one its in-memory connection recorded.
        assertTrue(bot.f_8906_.f_9742_.sent.contains(new ClientboundTeleportEntityPacket(bot)), "its own connection got the look sync");
        // The caller's slot 0 stays empty, so spawning takes nothing from the caller.
        assertTrue(main.player().m_150109_().m_8020_(0).m_41619_(), "the caller gives nothing");
    }

    @Test
    void despawnRemovesTheBotAsDoAStartedServerAndDeath() {
        ServerPlayer bot = spawn();
        main.run("/presence playerbot despawn");
        assertEquals(List.of("Despawned PlayerBot."), messages);
        // Looked up by the bot's id, the player list no longer holds it.
        assertNull(main.server().m_6846_().m_11259_(bot.m_20148_()));

        spawn();
        // Posting a started event by hand must clear the bot too, leaving only the real player.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(main.server()));
        assertNull(ServerPlayerBotManager.get(main.server()));
        assertEquals(1, main.server().m_6846_().m_11314_().size());

        // The 0 passed here is the death case of the test name. A single tick must then remove the
        // bot, and with it the pillar jumping turned on afterwards.
        spawn().m_21153_(0.0F);
        main.run("/presence playerbot pillar_jumping on");
        main.run("tick 1");
        assertNull(ServerPlayerBotManager.get(main.server()));
        assertFalse(ServerPlayerBotManager.isPillarJumpingEnabled(), "its modes go with it");
        assertEquals(1, main.server().m_6846_().m_11314_().size());
    }

    @Test
    void aSecondStartInTheSameProcessBeginsWithTheModesOff() {
        spawn();
        main.run("/presence playerbot ore_miner on");
        main.run("/presence playerbot pillar_jumping on");
        // Stops and starts again in the same process; the two OFF statuses show that the modes the
        // manager reports do not carry over.
        main.stop();
        // main is reassigned, so any later test in the class runs against this second server.
        main = Main.start(messages::add);
        messages.clear();
        main.run("/presence playerbot ore_miner status");
        main.run("/presence playerbot pillar_jumping status");
        assertEquals(List.of("PlayerBot ore miner: OFF", "PlayerBot pillar jumping: OFF"), messages);
    }

    @Test
    void animListSwingsHurtAndEvents() {
        ServerPlayer bot = spawn();
        // The level's own list of recorded entity events, cleared below and read after the
        // commands.
        var events = main.server().m_129783_().entityEvents;
        main.run("/presence playerbot anim list");
        main.run("/presence playerbot anim swing_off");
        assertEquals(InteractionHand.OFF_HAND, bot.lastSwingHand);
        main.run("/presence playerbot anim swing_main");
        assertEquals(InteractionHand.MAIN_HAND, bot.lastSwingHand);
        // Cleared so only the hurt and event 200 entries are recorded, not anything the swings
        // left.
        events.clear();
        main.run("/presence playerbot anim hurt");
        main.run("/presence playerbot anim event 200");

        // Entity events travel as a signed byte, so 200 is stored as 200 - 256 = -56; hurt records
        // 2.
        assertEquals(List.of(bot.m_19879_() + ":2", bot.m_19879_() + ":-56"), events);
        // Per the message, the hurt animation must not leave the bot damaged.
        assertEquals(bot.m_21233_(), bot.m_21223_(), "hurt puts the health back");
        assertEquals(List.of("PlayerBot animations: list, swing_main, swing_off, hurt, event <0-255>, sneak_on, sneak_off, sprint_on, sprint_off, use_eat [ticks], use_drink [ticks], use_block [ticks], use_stop",
                "PlayerBot swing.", "PlayerBot swing.", "PlayerBot hurt animation.", "PlayerBot entity event: 200"), messages);
    }

    @Test
    void sneakAndSprintToggle() {
        ServerPlayer bot = spawn();
        main.run("/presence playerbot anim sneak_on");
        main.run("/presence playerbot anim sprint_on");
        assertTrue(bot.m_6144_() && bot.m_20142_());
        assertEquals(Pose.CROUCHING, bot.m_20089_());
        main.run("/presence playerbot anim sneak_off");
        main.run("/presence playerbot anim sprint_off");
        assertFalse(bot.m_6144_() || bot.m_20142_());
        assertEquals(Pose.STANDING, bot.m_20089_());
        assertEquals(List.of("PlayerBot sneak: true", "PlayerBot sprint: true", "PlayerBot sneak: false", "PlayerBot sprint: false"), messages);
    }

    @Test
    void useItemsHoldForTheirTicksOneBotTickPerServerTick() {
        ServerPlayer bot = spawn();
        main.run("/presence playerbot anim use_eat 5");
        // use_eat 5 puts an item in the main hand and starts using it. After 4 ticks it is still
        // in use and the fifth ends it, one bot tick per server tick.
        assertTrue(bot.m_6117_() && bot.m_21205_().m_150930_(Items.f_42406_));
        main.run("tick 4");
        assertTrue(bot.m_6117_());
        main.run("tick 1");
        assertFalse(bot.m_6117_());
        // Ending the use restores the hand held before, which was empty.
        assertTrue(bot.m_21205_().m_41619_(), "the old empty hand is back");

        main.run("/presence playerbot anim use_block");
        // use_block with no count is still active after 59 ticks, so its default hold is longer
        // than that.
        main.run("tick 59");
        assertTrue(bot.m_6117_() && bot.m_21205_().m_150930_(Items.f_42740_));
        // A new use replaces the running block use at once, with no stop message in between.
        main.run("/presence playerbot anim use_drink");
        assertTrue(bot.m_6117_() && bot.m_21205_().m_150930_(Items.f_42589_));
        main.run("/presence playerbot anim use_stop");
        assertFalse(bot.m_6117_());
        assertTrue(bot.m_21205_().m_41619_());
        assertEquals(List.of("PlayerBot use (eat).", "PlayerBot use (block).", "PlayerBot use (drink).", "PlayerBot stopped using item."), messages);
    }

    @Test
    void commandsWithoutABotAndAnOutOfRangeEventFail() {
        // Nine subcommands that need a bot; each must print the same refusal, giving nine lines in
        // all.
        for (String sub : List.of("follow", "despawn", "pillar_jumping on", "anim swing_main", "anim hurt", "anim event 3", "anim sneak_on", "anim use_eat", "anim use_stop")) {
            main.run("/presence playerbot " + sub);
        }
        assertEquals(List.of("PlayerBot is not spawned."), messages.stream().distinct().toList());
        assertEquals(9, messages.size());

        ServerPlayer bot = spawn();
        main.server().m_129783_().entityEvents.clear();
        // 256 and -1 fall outside the argument's 0 to 255 bounds and are rejected with the
        // parser's messages, so no entity event is recorded and the bot lives on.
        main.run("/presence playerbot anim event 256");
        main.run("/presence playerbot anim event -1");
        assertEquals(List.of("Integer must not be more than 255, found 256", "Integer must not be less than 0, found -1"), messages);
        assertTrue(main.server().m_129783_().entityEvents.isEmpty());
        assertTrue(bot.m_6084_());
    }
}
