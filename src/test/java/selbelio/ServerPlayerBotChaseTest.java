/*
 * Tests the FalsePlayer chase on one server started once at the start of day three. Before each
 * test the bot is hidden, the config is reset with self-spawning off, and Dev is reset to survival
 * at full health. place and chase then put the bot and Dev at exact spots, and the tests tick the
 * server. The tests read the bot's position, Dev's health, the blocks around them and the client's
 * playing sounds.
 */
package selbelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import EltaVio.GroupID.presence.Config;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chase, and the ways a shown FalsePlayer goes away again. */
class ServerPlayerBotChaseTest {
    /**
     * JUnit makes this directory once for the class, and it is passed on as presence.gamedir
     * before the server starts.
     */
    @TempDir
    static Path gameDir;
    static Main main;
    static ServerLevel overworld;
    static ServerPlayer dev;
    static ServerPlayer bot;

    @BeforeAll
    static void startOnDayThree() {
        // The property is set before Main.start so that it is already in place when the server
        // starts up.
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(m -> {});
        overworld = main.server().m_129783_();
        dev = main.player();
        // 48000 ticks is two full 24000-tick days, so the world starts on day three, the first day
        // the manager keeps a bot.
        overworld.setDayTime(48000);
        main.run("tick 1");
        // The bot is read after one tick because the manager only creates it once day three is
        // reached. Despawn only hides it, so every test reuses this same object.
        bot = ServerPlayerBotManager.get(main.server());
    }

    @BeforeEach
    void hidden() {
        // The extra tick lets the client handle the stop of any chase scream left from the
        // previous test before the next test checks the sounds.
        main.run("/presence falseplayer despawn");
        main.run("tick 1");
        Config.resetAllToDefaults();
        // Self-spawning is off so the bot is shown only through place and chase.
        Config.falsePlayerSpawnEnabled = false;
        dev.m_143403_(GameType.SURVIVAL);
        dev.m_21153_(20.0F);
        dev.m_20331_(true);
    }

    /** Shows the bot at (x, y, z), Dev at (dx, dy, dz), neither yet ticked. */
    static void place(double x, double y, double z, double dx, double dy, double dz) {
        // Dev moves first because spawn shows the bot at the caller's spot. The bot is then moved
        // to its own start.
        dev.m_8999_(overworld, dx, dy, dz, 0, 0);
        main.run("/presence falseplayer spawn");
        bot.m_8999_(overworld, x, y, z, 0, 0);
    }

    /** Dev at (dx, dy, dz) calls a chase, and the bot then starts it from (x, y, z). */
    static void chase(double x, double y, double z, double dx, double dy, double dz) {
        dev.m_8999_(overworld, dx, dy, dz, 0, 0);
        // tooclosechase targets the caller, so Dev must already stand where the chase is aimed.
        main.run("/presence falseplayer tooclosechase");
        bot.m_8999_(overworld, x, y, z, 0, 0);
    }

    /**
     * Any playing sound counts, so this holds only while the scream is the only sound the client
     * plays.
     */
    static boolean chaseSoundPlaying() { return !Minecraft.m_91087_().m_91106_().playing().isEmpty(); }

    @Test
    void aPlayerWithinSixBlocksStartsItAndLosingHimEndsIt() {
        // The bot is 7.6 - 0.5 = 7.1 blocks from Dev, outside the six-block trigger.
        place(0.5, -60, 7.6, 0.5, -60, 0.5);
        main.run("tick 20");
        assertEquals(7.6, bot.m_20189_(), 1e-6, "7.1 blocks away: it only watches");
        assertFalse(chaseSoundPlaying());
        // Dev now stands 7.6 - 2.0 = 5.6 blocks away, which is inside six.
        dev.m_8999_(overworld, 0.5, -60, 2.0, 0, 0);
        main.run("tick 1");
        assertTrue(chaseSoundPlaying(), "5.6 blocks away: the chase and its scream start");
        main.run("tick 10");
        assertTrue(bot.m_20189_() < 7.0, "it runs at Dev");
        // A spectator stops counting as a target, which ends the chase.
        dev.m_143403_(GameType.SPECTATOR);
        main.run("tick 1");
        assertTrue(bot.m_20145_(), "its target gone, it hides");
        // The scream stops one tick after the hide, because the client acts on the stop on its
        // next tick.
        main.run("tick 1");
        assertFalse(chaseSoundPlaying());
    }

    @Test
    void itHitsThePlayerOnceASecond() {
        // Dev must be open to damage, or the health checks below would not change.
        dev.m_20331_(false);
        place(0.5, -60, 1.5, 0.5, -60, 0.5);
        // The first hit lands on the first tick: 20 - 7 = 13. After 19 ticks it is still 13, and
        // by tick 21 the second hit brings it to 6, so hits come 20 ticks apart.
        main.run("tick 1");
        assertEquals(13.0F, dev.m_21223_(), 1e-4F);
        main.run("tick 18");
        assertEquals(13.0F, dev.m_21223_(), 1e-4F);
        main.run("tick 2");
        assertEquals(6.0F, dev.m_21223_(), 1e-4F);
    }

    @Test
    void itOpensADoorOnItsWay() {
        int x0 = 100;
        // This builds a cobblestone wall three blocks high at z 5 from x0-6 to x0+6. Both door
        // blocks then replace the wall at x0, so the door is the only way through.
        for (int x = -6; x <= 6; x++) for (int y = -60; y <= -58; y++) overworld.m_7731_(new BlockPos(x0 + x, y, 5), Blocks.COBBLESTONE.m_49966_(), 3);
        BlockPos door = new BlockPos(x0, -60, 5);
        overworld.m_7731_(door, Blocks.OAK_DOOR.m_49966_(), 3);
        overworld.m_7731_(door.m_7494_(), Blocks.OAK_DOOR.m_49966_(), 3);
        // The bot starts on the far side at z 9.5 and Dev waits at z 1.5, so the bot must cross
        // the wall at z 5.
        chase(x0 + 0.5, -60, 9.5, x0 + 0.5, -60, 1.5);
        main.run("tick 40");
        assertTrue(overworld.m_8055_(door).m_61143_(BlockStateProperties.OPEN), "opened");
        assertTrue(bot.m_20189_() < 3.0, "went through: " + bot.m_20182_());
    }

    @Test
    void itSneaksUnderALowCeiling() {
        int x0 = 200;
        // Three snow layers raise the feet to -59.75, so the cobblestone at -58 over z 4 to 6
        // leaves a 1.75-block gap. A player standing upright is too tall for that gap.
        BlockState snow = Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, 3);
        for (int x = -3; x <= 3; x++) for (int z = -2; z <= 12; z++) overworld.m_7731_(new BlockPos(x0 + x, -60, z), snow, 3);
        for (int x = -3; x <= 3; x++) for (int z = 4; z <= 6; z++) overworld.m_7731_(new BlockPos(x0 + x, -58, z), Blocks.COBBLESTONE.m_49966_(), 3);
        chase(x0 + 0.5, -59.75, 9.5, x0 + 0.5, -59.75, 0.5);
        boolean crouched = false;
        for (int i = 0; i < 30; i++) {
            main.tick();
            // The flag is kept across ticks, and it is only set while the bot is crouched and
            // between z 4 and 7, under the low ceiling.
            crouched |= bot.m_6144_() && bot.m_20189_() < 7.0 && bot.m_20189_() > 4.0;
        }
        assertTrue(crouched, "crouched under the 1.75-block gap");
        assertTrue(bot.m_20189_() < 3.0, "came through: " + bot.m_20182_());
    }

    @Test
    void itJumpsUpAStepToAPlayerOnARaisedFloor() {
        int x0 = 400;
        // This one-block platform over z -2 to 5 puts Dev at -59, one block above the bot's start
        // at -60.
        for (int x = -3; x <= 3; x++) for (int z = -2; z <= 5; z++) overworld.m_7731_(new BlockPos(x0 + x, -60, z), Blocks.COBBLESTONE.m_49966_(), 3);
        chase(x0 + 0.5, -60, 9.5, x0 + 0.5, -59, 1.5);
        main.run("tick 60");
        // A height of exactly -59.0 means the bot stands on top of the platform and not beside it.
        assertEquals(-59.0, bot.m_20186_(), 1e-6, "up on the floor at " + bot.m_20182_());
        assertTrue(bot.m_20189_() < 3.0, "reached Dev: " + bot.m_20182_());
    }

    @Test
    void itClimbsALadderTowardAPlayerAbove() {
        int x0 = 300;
        // A solid cobblestone block four high, over z -2 to 5, has its top at -56 where Dev
        // stands. The ladder runs up its z 6 face at x0.
        for (int x = -3; x <= 3; x++) for (int z = -2; z <= 5; z++) for (int y = -60; y <= -57; y++) overworld.m_7731_(new BlockPos(x0 + x, y, z), Blocks.COBBLESTONE.m_49966_(), 3);
        for (int y = -60; y <= -57; y++) overworld.m_7731_(new BlockPos(x0, y, 6), Blocks.LADDER.m_49966_(), 3);
        chase(x0 + 0.5, -60, 9.5, x0 + 0.5, -56, 1.5);
        double top = -60;
        for (int i = 0; i < 40; i++) {
            main.tick();
            // The maximum is kept because the bot may come back down before the 40 ticks end.
            top = Math.max(top, bot.m_20186_());
        }
        // Above -57.5 means the bot rose more than 2.5 blocks from its start at -60.
        assertTrue(top > -57.5, "climbed to " + top);
    }

    @Test
    void itHidesAfterItsTimeOrWhenThePlayerIsFarAway() {
        Config.falsePlayerSpawnTimeBasedDespawn = 100;
        // Here the bot stands 30 blocks from Dev, well outside the six-block chase trigger, so
        // only despawn rules act.
        place(30.5, -60, 0.5, 0.5, -60, 0.5);
        main.run("tick 100");
        assertFalse(bot.m_20145_());
        main.run("tick 20");
        assertTrue(bot.m_20145_(), "hidden once shown for more than 100 ticks");

        // With the time limit at 0, the bot is still shown after 40 ticks. The hide after Dev
        // moves 30.5 + 40.5 = 71 blocks off therefore comes from distance.
        Config.falsePlayerSpawnTimeBasedDespawn = 0;
        place(30.5, -60, 0.5, 0.5, -60, 0.5);
        main.run("tick 40");
        assertFalse(bot.m_20145_());
        dev.m_8999_(overworld, -40.5, -60, 0.5, 0, 0);
        main.run("tick 20");
        assertTrue(bot.m_20145_(), "hidden with Dev 71 blocks off, past the despawn distance of 64");
    }
}
