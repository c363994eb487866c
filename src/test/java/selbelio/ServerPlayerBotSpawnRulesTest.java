/*
 * Checks when and where the hidden FalsePlayer shows itself on a day-three server shared by all
 * tests. Before each test the bot is hidden, the config is reset with chases off, Dev's two timer
 * keys are removed, and Dev is put back standing at the origin at full health. The tests then
 * change the timers, chances or terrain and tick in steps of 20 or 40 to read the outcome. Seeded
 * runs fix the random spot so each place is checked on both the outdoor and the roofed layout.
 */
package selbelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import EltaVio.GroupID.presence.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** When, and where, the hidden FalsePlayer appears by itself. */
class ServerPlayerBotSpawnRulesTest {
    /**
     * These keys live in Dev's persistent data. One holds the tick before which no roll happens,
     * the other the tick of the last appearance.
     */
    static final String COOLDOWN = "falsePlayerSpawnCooldown";
    static final String LAST_SPAWN = "falsePlayerSpawnLastSpawnTime";
    @TempDir
    static Path gameDir;
    static Main main;
    static ServerLevel overworld;
    static ServerPlayer dev;
    static ServerPlayer bot;

    @BeforeAll
    static void startOnDayThree() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(m -> {});
        overworld = main.server().m_129783_();
        dev = main.player();
        overworld.setDayTime(48000);
        main.run("tick 1");
        bot = ServerPlayerBotManager.get(main.server());
    }

    @BeforeEach
    void hiddenAndDue() {
        main.run("/presence falseplayer despawn");
        Config.resetAllToDefaults();
        Config.falsePlayerSpawnChaseChance = 0.0;
        dev.getPersistentData().m_128473_(COOLDOWN);
        dev.getPersistentData().m_128473_(LAST_SPAWN);
        dev.m_8999_(overworld, 0.5, -60, 0.5, 0, 0);
        dev.m_21153_(20.0F);
        // Sneaking is reset here because thePlayersStateScalesTheChance turns it on.
        dev.m_20260_(false);
    }

    static long now() { return overworld.m_46467_(); }

    static CompoundTag devData() { return dev.getPersistentData(); }

    @Test
    void theCooldownAndTheTimeSinceTheLastAppearanceHoldItBack() {
        // The cooldown is set 60 ticks ahead, so after 40 ticks it is still running and after 80
        // it has ended.
        devData().m_128356_(COOLDOWN, now() + 60);
        main.run("tick 40");
        assertTrue(bot.m_20145_(), "cooling down");
        main.run("tick 40");
        assertFalse(bot.m_20145_(), "due once the cooldown ran out");
        long cooldown = devData().m_128454_(COOLDOWN) - now();
        // The lower bound allows 40 ticks less than 4 minutes because the new cooldown was set at
        // some point during the last 40 ticks.
        assertTrue(cooldown > 4 * 1200 - 40 && cooldown < 8 * 1200, "a new cooldown: " + cooldown);
        assertTrue(now() - devData().m_128454_(LAST_SPAWN) < 40);

        main.run("/presence falseplayer despawn");
        devData().m_128473_(COOLDOWN);
        // The last appearance is set 600 ticks back, and with 40 more ticks that makes 640 ticks,
        // or 32 s. Then 61 s passes the 60 s gap.
        devData().m_128356_(LAST_SPAWN, now() - 30 * 20);
        main.run("tick 40");
        assertTrue(bot.m_20145_(), "32 s since the last appearance, 60 s needed");
        devData().m_128356_(LAST_SPAWN, now() - 61 * 20);
        main.run("tick 20");
        assertFalse(bot.m_20145_());
    }

    @Test
    void aFailedRollStartsAFreshCooldown() {
        // With a chance of 0 every roll fails. The failure still writes a new cooldown but no
        // last-appearance time.
        Config.falsePlayerSpawnChance = 0.0;
        main.run("tick 20");
        assertTrue(bot.m_20145_());
        long cooldown = devData().m_128454_(COOLDOWN) - now();
        assertTrue(cooldown > 4 * 1200 - 20 && cooldown < 8 * 1200, "cooldown " + cooldown);
        assertFalse(devData().m_128441_(LAST_SPAWN));
    }

    @Test
    void thePlayersStateScalesTheChance() {
        // Here 0.5 doubled by the low-health bonus gives 1.0 at 5 health. A sneaking penalty of 0
        // brings it down to 0.
        Config.falsePlayerSpawnChance = 0.5;
        Config.falsePlayerSpawnLowHealthBonus = 2.0;
        Config.falsePlayerSpawnSneakingPenalty = 0.0;
        dev.m_20260_(true);
        dev.m_21153_(5.0F);
        main.run("tick 20");
        assertTrue(bot.m_20145_(), "a sneaking player is never found at penalty 0");
        assertTrue(devData().m_128441_(COOLDOWN));

        // The cooldown left by the failed roll must be removed, or the second roll would not come
        // within 20 ticks.
        devData().m_128473_(COOLDOWN);
        dev.m_20260_(false);
        main.run("tick 20");
        assertFalse(bot.m_20145_(), "half chance doubled for a hurt player is certain");
    }

    @Test
    void outdoorsItStandsOnTheGroundBehindThePlayerOrFarOffInSight() {
        for (long seed = 1; seed <= 12; seed++) {
            // Reseeding the level's random makes each pass pick a fixed spot. The behindPlayer
            // flag tells which of the two placements was used.
            overworld.m_213780_().m_188584_(seed);
            Vec3 spot = appear();
            Vec3 d = spot.m_82546_(dev.m_20182_());
            double dist = Math.hypot(d.f_82479_, d.f_82481_);
            assertEquals(-60.0, spot.f_82480_, 1e-6);
            if (bot.getPersistentData().m_128469_("presence:false_player_spawn").m_128471_("behindPlayer")) {
                // Dev faces yaw 0, so behind him means z below his 0.5. The distance must lie
                // between 7 and 17 blocks.
                assertTrue(dist >= 7 && dist <= 17 && d.f_82481_ < 0, "behind Dev, who looks toward +z: " + spot);
            } else {
                assertTrue(dist >= 24 && dist <= 49, "on the ring of the configured distances: " + spot);
            }
            main.run("/presence falseplayer despawn");
        }
    }

    @Test
    void indoorsItAppearsUnderTheSameRoof() {
        // The spawn distances of 8 to 12 fit inside the room, whose inner floor reaches 14 blocks
        // from Dev's column.
        Config.falsePlayerSpawnMinDistance = 8;
        Config.falsePlayerSpawnMaxDistance = 12;
        int x0 = 200;
        // This builds a 31 by 31 stone roof at -57 with walls from -60 to -58 on its border,
        // enclosing x0-14 to x0+14 and z -14 to 14.
        for (int x = -15; x <= 15; x++) for (int z = -15; z <= 15; z++) {
            overworld.m_7731_(new BlockPos(x0 + x, -57, z), Blocks.STONE.m_49966_(), 3);
            if (Math.abs(x) == 15 || Math.abs(z) == 15) for (int y = -60; y <= -58; y++) overworld.m_7731_(new BlockPos(x0 + x, y, z), Blocks.STONE.m_49966_(), 3);
        }
        dev.m_8999_(overworld, x0 + 0.5, -60, 0.5, 0, 0);
        for (long seed = 1; seed <= 8; seed++) {
            overworld.m_213780_().m_188584_(seed);
            Vec3 spot = appear();
            // Strictly under 15 keeps the spot off the walls as well as outside them.
            assertTrue(Math.abs(spot.f_82479_ - x0) < 15 && Math.abs(spot.f_82481_) < 15 && spot.f_82480_ == -60.0, "inside the room: " + spot);
            main.run("/presence falseplayer despawn");
        }
    }

    /** Clears the player's timers, ticks to the next roll, and returns where the bot appeared. */
    static Vec3 appear() {
        // Both keys are removed so the roll is due on the next check regardless of what the
        // previous pass left.
        devData().m_128473_(COOLDOWN);
        devData().m_128473_(LAST_SPAWN);
        main.run("tick 20");
        assertFalse(bot.m_20145_());
        return bot.m_20182_();
    }
}
