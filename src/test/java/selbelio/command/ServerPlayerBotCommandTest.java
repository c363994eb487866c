/*
 * Runs each /presence falseplayer subcommand as Dev on one shared server and checks both its
 * effect and the exact feedback sent to him. Feedback is collected through the message callback
 * given to Main.start. Before each test the bot is despawned and taken off the player list, Dev is
 * moved to the origin, and the messages are cleared, so a test can expect no bot until it spawns
 * one. The last test also runs commands from a console source to check the error replies.
 */
package selbelio.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selbelio.ServerPlayerBotManager;

/** /presence falseplayer, typed as Dev in the stand-in host. */
class ServerPlayerBotCommandTest {
    @TempDir
    static Path gameDir;
    /**
     * Each line of feedback sent to Dev is added here, in order.
     */
    static final List<String> messages = new ArrayList<>();
    static Main main;
    static ServerLevel overworld;
    static ServerPlayer dev;

    @BeforeAll
    static void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(messages::add);
        overworld = main.server().m_129783_();
        dev = main.player();
        dev.m_20331_(true);
    }

    /** Each test starts without a bot: a shown one is hidden, then it leaves. */
    @BeforeEach
    void reset() {
        main.run("/presence falseplayer despawn");
        // Hiding is not enough here. Removing the bot from the player list lets a test see the
        // no-bot case.
        if (bot() != null) main.server().m_6846_().m_11286_(bot());
        dev.m_8999_(overworld, 0.5, -60, 0.5, 0, 0);
        messages.clear();
    }

    static ServerPlayer bot() { return ServerPlayerBotManager.get(main.server()); }

    @Test
    void rootPrintsItsHelp() {
        main.run("/presence falseplayer");
        assertEquals(List.of("falseplayer commands: spawn, follow, despawn, tooclosechase, naturalspawn, anim <list|...>"), messages);
    }

    @Test
    void spawnShowsTheBotAtTheCallerFollowWalksToHimAndDespawnHidesIt() {
        main.run("/presence falseplayer spawn");
        assertFalse(bot().m_20145_());
        // spawn places the bot at exactly the caller's position.
        assertEquals(dev.m_20182_(), bot().m_20182_());
        dev.m_8999_(overworld, 20.5, -60, 0.5, 0, 0);
        main.run("tick 30");
        // After 30 ticks the bot is still at x 0.5, so it does not move toward Dev unless told to
        // follow.
        assertEquals(0.5, bot().m_20185_(), 1e-6, "without follow it stands");
        main.run("/presence falseplayer follow");
        main.run("tick 30");
        assertTrue(bot().m_20185_() > 4.0, "walked toward Dev: " + bot().m_20182_());
        main.run("/presence falseplayer despawn");
        assertTrue(bot().m_20145_());
        assertEquals(List.of("Spawned FalsePlayer.", "FalsePlayer will now follow you.", "Despawned FalsePlayer."), messages);
    }

    @Test
    void tooCloseChaseRunsAgainstTheCallerForSixteenSeconds() {
        main.run("/presence falseplayer tooclosechase");
        assertEquals(List.of("Triggered TooCloseChase on FalsePlayer (16s event despawn)."), messages);
        // This is a squared distance, since the network test takes its root, so the 4.0 below
        // means within 2 blocks.
        double start = bot().m_20280_(dev);
        main.run("tick 40");
        assertTrue(bot().m_20280_(dev) < Math.min(start, 4.0), "closed in on Dev");
        // 1 + 40 + 270 = 311 ticks, about 15.5 s, is still under 320. Twenty ticks more passes 16
        // s.
        main.run("tick 270");
        assertFalse(bot().m_20145_(), "still chasing at 15.5 s");
        main.run("tick 20");
        assertTrue(bot().m_20145_(), "hidden after 16 s");
    }

    @Test
    void naturalSpawnShowsItAwayFromTheCaller() {
        main.run("/presence falseplayer naturalspawn");
        assertEquals(List.of("Triggered natural spawn for FalsePlayer."), messages);
        assertFalse(bot().m_20145_());
        Vec3 d = bot().m_20182_().m_82546_(dev.m_20182_());
        assertTrue(Math.hypot(d.f_82479_, d.f_82481_) >= 7.0, "at " + bot().m_20182_());
        assertEquals(-60.0, bot().m_20186_(), 1e-6);
    }

    @Test
    void animSubcommandsAct() {
        main.run("/presence falseplayer spawn");
        // Dev moves 30 blocks off, outside the six-block range that starts a chase in the chase
        // tests, so the bot stays put.
        dev.m_8999_(overworld, 30.5, -60, 0.5, 0, 0);
        ServerPlayer bot = bot();
        String id = bot.m_19879_() + ":";
        // Each event is recorded as entity id, a colon, and the event number.
        overworld.entityEvents.clear();
        main.run("/presence falseplayer anim swing_off");
        main.run("/presence falseplayer anim hurt");
        main.run("/presence falseplayer anim event 200");
        // The event 200 shows up as -56 because it is stored as a signed byte: 200 - 256 = -56.
        assertEquals(List.of(id + "3", id + "2", id + "-56"), overworld.entityEvents);
        main.run("/presence falseplayer anim sneak_on");
        main.run("/presence falseplayer anim sprint_on");
        assertTrue(bot.m_6144_() && bot.m_20089_() == Pose.CROUCHING && bot.m_20142_());
        main.run("/presence falseplayer anim sneak_off");
        assertTrue(!bot.m_6144_() && bot.m_20089_() == Pose.STANDING);
        // The drink is given 5 ticks, so by tick 6 it has ended without use_stop.
        main.run("/presence falseplayer anim use_drink 5");
        assertTrue(bot.m_21205_().m_150930_(Items.f_42589_) && bot.m_6117_());
        main.run("tick 6");
        assertTrue(bot.m_21205_().m_41619_() && !bot.m_6117_(), "the drink ends by itself");
        main.run("/presence falseplayer anim use_block");
        main.run("/presence falseplayer anim use_stop");
        assertTrue(bot.m_21205_().m_41619_() && !bot.m_6117_());
        main.run("/presence falseplayer anim list");
        assertEquals(List.of("Spawned FalsePlayer.", "FalsePlayer swing.", "FalsePlayer hurt animation.", "FalsePlayer entity event: 200", "FalsePlayer sneak: true",
                "FalsePlayer sprint: true", "FalsePlayer sneak: false", "FalsePlayer use (drink).", "FalsePlayer use (block).",
                "FalsePlayer stopped using item.",
                "FalsePlayer animations: list, swing_main, swing_off, hurt, event <0-255>, sneak_on, sneak_off, sprint_on, sprint_off, use_eat [ticks], use_drink [ticks], use_block [ticks], use_stop"),
                messages);
    }

    @Test
    void errorsWithoutABotOrWithoutAPlayer() {
        main.run("/presence falseplayer follow");
        main.run("/presence falseplayer anim swing_main");
        List<String> console = new ArrayList<>();
        // This console source has no player entity. spawn therefore fails with the player-required
        // message, while despawn still checks for a bot.
        CommandSourceStack server = new CommandSourceStack(m -> console.add(m.getString()), Vec3.f_82478_, overworld, 4, "Server", null, main.server());
        main.server().m_129892_().m_230957_(server, "/presence falseplayer spawn");
        main.server().m_129892_().m_230957_(server, "/presence falseplayer despawn");
        // follow and anim both refuse with the same reply while no bot exists.
        assertEquals(List.of("FalsePlayer is not spawned.", "FalsePlayer is not spawned."), messages);
        assertEquals(List.of("A player is required to run this command here", "FalsePlayer is not spawned."), console);
    }
}
