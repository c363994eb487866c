/*
 * Follows one server from start through the FalsePlayer's life when left alone. Before day three
 * there is no bot. Crossing tick 48000 creates it hidden, on its own connection, above the build
 * limit, on a team whose visibility is NEVER, and stores a first cooldown in Dev's persistent
 * data. Once the stored timers are removed, the bot appears on the ground at least seven blocks
 * from Dev. The test then checks that its head and body turn toward him.
 */
package selbelio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import EltaVio.GroupID.presence.Config;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Team;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The FalsePlayer left to itself: it waits for day 3, then appears near the player and watches him. */
class ServerPlayerBotManagerTest {
    @TempDir
    static Path gameDir;

    @Test
    void fromDayThreeTheHiddenBotAppearsNearThePlayerAndWatchesHim() {
        System.setProperty("presence.gamedir", gameDir.toString());
        Main main = Main.start(m -> {});
        ServerLevel overworld = main.server().m_129783_();
        ServerPlayer dev = main.player();
        // A chase chance of 0 keeps the appearance from turning into a chase that would move the
        // bot and spoil the facing checks.
        Config.falsePlayerSpawnChaseChance = 0.0;

        main.run("tick 20");
        assertNull(ServerPlayerBotManager.get(main.server()), "nothing before day 3");

        // 47999 plus the one tick below reaches 48000, the first tick of day three.
        overworld.setDayTime(47999);
        main.run("tick 1");
        ServerPlayer bot = ServerPlayerBotManager.get(main.server());
        assertNotNull(bot);
        assertTrue(main.server().m_6846_().m_11314_().contains(bot) && bot.f_8906_ != null, "joined on its own connection");
        assertTrue(bot.m_20145_() && bot.m_20067_() && bot.m_20147_(), "invisible, silent, invulnerable");
        assertTrue(bot.m_20186_() > overworld.m_151558_(), "parked above the build limit");
        PlayerTeam team = main.server().m_129896_().m_83500_(bot.m_6302_());
        assertEquals(Team.Visibility.NEVER, team.m_7470_());
        CompoundTag data = dev.getPersistentData();
        long now = overworld.m_46467_();
        long cooldown = data.m_128454_("falsePlayerSpawnCooldown") - now;
        // At 1200 ticks a minute, 4 to 8 minutes is 4800 up to, but not including, 9600 ticks past
        // now.
        assertTrue(cooldown >= 4 * 1200 && cooldown < 8 * 1200, "a first cooldown of 4 to 8 minutes: " + cooldown);

        main.run("tick 200");
        assertTrue(bot.m_20145_(), "still hidden during the cooldown");

        // Without either key the bot is due again, so it shows up within the next 20 ticks.
        data.m_128473_("falsePlayerSpawnCooldown");
        data.m_128473_("falsePlayerSpawnLastSpawnTime");
        main.run("tick 20");
        assertFalse(bot.m_20145_(), "appeared");
        assertEquals(-60.0, bot.m_20186_(), 1e-6, "standing on the ground");
        assertTrue(Math.hypot(bot.m_20185_() - dev.m_20185_(), bot.m_20189_() - dev.m_20189_()) >= 7.0);

        double yaw = Math.toRadians(bot.m_146908_());
        // Adding sin and subtracting cos of the yaw puts Dev ten blocks directly behind the way
        // the bot faces.
        dev.m_8999_(overworld, bot.m_20185_() + 10 * Math.sin(yaw), -60, bot.m_20189_() - 10 * Math.cos(yaw), 0, 0);
        main.run("tick 20");
        // This is the yaw that faces Dev, found as the atan2 angle minus 90. Both checks wrap the
        // difference, so the head must be within 1 degree and the body within 30.
        float toDev = (float) Math.toDegrees(Math.atan2(dev.m_20189_() - bot.m_20189_(), dev.m_20185_() - bot.m_20185_())) - 90.0F;
        assertEquals(0.0F, Mth.m_14177_(bot.m_6080_() - toDev), 1.0F, "head on Dev");
        assertEquals(0.0F, Mth.m_14177_(bot.bodyRot() - toDev), 30.0F, "body turned round toward Dev, who went behind it");
    }
}
