/*
 * Tests the torch the FalsePlayer carries on a server started at day three. showAt gives the bot
 * bread in its off hand so a test can see the torch replace it and the bread come back. Darkness,
 * a nearby light source, rain and the off-hand config decide whether the torch is held. The
 * torch's light block position is read from the bot's persistent data, and when no bot refreshes
 * that block it disappears within 20 ticks. Each test uses its own x so the blocks it places stay
 * apart.
 */
package selbelio.torch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import EltaVio.GroupID.presence.Config;
import EltaVio.GroupID.presence.Presence;
import EltaVio.GroupID.presence.world.block.DynamicLightBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selbelio.ServerPlayerBotManager;

/** The FalsePlayer's torch: held in the dark, with a light placed where it holds it. */
class FalsePlayerServerPlayerTorchControllerTest {
    /**
     * NIGHT is 18000 ticks, the middle of the night, into day three. DAY is 1000 ticks into the
     * same day, early in the morning.
     */
    static final long NIGHT = 48000 + 18000;
    static final long DAY = 48000 + 1000;
    @TempDir
    static Path gameDir;
    static Main main;
    static ServerLevel overworld;
    static ServerPlayer dev;

    @BeforeAll
    static void startOnDayThree() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(m -> {});
        overworld = main.server().m_129783_();
        dev = main.player();
        overworld.setDayTime(48000);
        main.run("tick 1");
    }

    @BeforeEach
    void defaults() {
        main.run("/presence falseplayer despawn");
        Config.resetAllToDefaults();
        Config.falsePlayerSpawnEnabled = false;
        Config.falsePlayerDynamicLightFlicker = false;
        // Clear weather is set so that rain only comes in where a test turns it on.
        overworld.setWeather(false, false);
    }

    /** Shows the bot at x (Dev stays 20 blocks off), holding bread in its off hand. */
    static ServerPlayer showAt(int x) {
        // The spawn shows the bot at Dev's spot, and Dev then moves 20 blocks off. This keeps the
        // bot outside the six-block chase range.
        dev.m_8999_(overworld, x + 0.5, -60, 0.5, 0, 0);
        main.run("/presence falseplayer spawn");
        dev.m_8999_(overworld, x + 20.5, -60, 0.5, 0, 0);
        ServerPlayer bot = ServerPlayerBotManager.get(main.server());
        bot.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(Items.f_42406_));
        return bot;
    }

    static BlockPos light(ServerPlayer bot) {
        CompoundTag pos = bot.getPersistentData().m_128469_("presence:false_player_torch").m_128469_("lightPos");
        // A position without a y key counts as no light.
        return pos.m_128441_("y") ? new BlockPos(pos.m_128451_("x"), pos.m_128451_("y"), pos.m_128451_("z")) : null;
    }

    static boolean holdsTorch(ServerPlayer bot) { return bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42000_); }

    static void roof(int x0) {
        // This 9 by 9 stone roof at -57 covers the bot's spot, so it is dark under it even by day.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) overworld.m_7731_(new BlockPos(x0 + x, -57, z), Blocks.STONE.m_49966_(), 3);
    }

    @Test
    void atNightItHoldsATorchAndLightsItsWayByDayTheBreadIsBack() {
        Config.falsePlayerDynamicLightLevel = 9;
        overworld.setDayTime(NIGHT);
        ServerPlayer bot = showAt(0);
        main.run("tick 3");
        assertTrue(holdsTorch(bot));
        BlockPos light = light(bot);
        BlockState state = overworld.m_8055_(light);
        assertEquals(Presence.DYNAMIC_LIGHT_BLOCK.get(), state.m_60734_());
        assertEquals(9, state.m_61143_(DynamicLightBlock.LEVEL));
        assertTrue(light.m_123331_(bot.m_20183_()) <= 5, "by the bot: " + light);
        // The level here is read from the world at that spot, not from the block's property, so
        // the block really lights it.
        assertEquals(9, overworld.m_46803_(light), "the block lights the dark");

        overworld.setDayTime(DAY);
        main.run("tick 1");
        assertTrue(bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42406_), "the bread is back");
        assertTrue(overworld.m_8055_(light).m_60795_(), "the light is gone");
    }

    @Test
    void itsTorchGivesParticlesAtNightAndNoneByDay() {
        Config.falsePlayerTorchParticlesFlameChance = 1.0;
        overworld.setDayTime(NIGHT);
        showAt(400);
        overworld.particles = 0;
        // With the flame chance at 1 and a flame every 10 ticks, 21 ticks yield at least two.
        main.run("tick 21");
        assertTrue(overworld.particles >= 2, "a flame every 10 ticks: " + overworld.particles);

        overworld.setDayTime(DAY);
        // The one tick puts the torch away before counting resumes.
        main.run("tick 1");
        overworld.particles = 0;
        main.run("tick 40");
        assertEquals(0, overworld.particles);
    }

    @Test
    void aCrackleMaximumOfZeroSecondsKeepsTheLitTorchQuiet() {
        // With both crackle bounds at 0 seconds, 40 ticks at night must yield no campfire crackle.
        Config.falsePlayerTorchCrackleMinSeconds = 0;
        Config.falsePlayerTorchCrackleMaxSeconds = 0;
        overworld.setDayTime(NIGHT);
        showAt(500);
        overworld.sounds.clear();
        main.run("tick 40");
        assertEquals(List.of(), overworld.sounds.stream().filter(s -> s.contains("campfire.crackle")).toList());
    }

    @Test
    void theLightShunsASpotWhoseRayHitsAStoneOnItsFarFace() {
        overworld.setDayTime(NIGHT);
        ServerPlayer bot = showAt(600);
        dev.m_8999_(overworld, 600.2, -60, 20.5, 0, 0);
        bot.m_8999_(overworld, 600.2, -60, 0.5, 0, 0);
        // The stone at x 599 sits beside the bot, which stands at x 600.2, on the side that holds
        // the torch. The light must avoid the spot behind that stone.
        overworld.m_7731_(new BlockPos(599, -59, 0), Blocks.STONE.m_49966_(), 3);
        main.run("tick 2");
        assertEquals(new BlockPos(600, -59, 0), light(bot), "by its head, not below the stone at its hand");
    }

    @Test
    void hidingPutsTheTorchAwayAndUnheldLightsExpire() {
        overworld.setDayTime(NIGHT);
        ServerPlayer bot = showAt(100);
        main.run("tick 3");
        BlockPos light = light(bot);
        main.run("/presence falseplayer despawn");
        assertTrue(bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42406_));
        assertTrue(overworld.m_8055_(light).m_60795_());

        bot = showAt(120);
        main.run("tick 3");
        light = light(bot);
        // Removing the bot leaves its last light with no one to refresh it.
        main.server().m_6846_().m_11286_(bot);
        main.run("tick 10");
        assertEquals(Presence.DYNAMIC_LIGHT_BLOCK.get(), overworld.m_8055_(light).m_60734_(), "still within its 20 ticks");
        // 1 + 10 + 12 ticks after its last refresh passes the 20-tick lifetime.
        main.run("tick 12");
        assertTrue(overworld.m_8055_(light).m_60795_(), "expired with no bot to refresh it");
    }

    @Test
    void theDarkDecidesLightSourcesAndRainToo() {
        ServerPlayer bot = showAt(200);
        roof(200);
        main.run("tick 2");
        assertTrue(holdsTorch(bot), "under a roof by day");

        // This wall torch lands inside the roofed area, three blocks from the bot, which counts as
        // lit.
        overworld.m_7731_(new BlockPos(203, -59, 2), Blocks.f_50082_.m_49966_(), 3);
        main.run("tick 1");
        assertTrue(!holdsTorch(bot) && light(bot) == null, "a wall torch nearby lights the place");

        overworld.setDayTime(NIGHT);
        bot = showAt(300);
        // Rain keeps the torch in hand but places no light block.
        overworld.setWeather(true, false);
        main.run("tick 2");
        assertTrue(holdsTorch(bot), "held in the rain");
        assertNull(light(bot), "but a wet torch gives no light");
    }

    @Test
    void anOccupiedOffHandIsKeptUnlessTheConfigAllowsTheTorch() {
        // With override off the bread stays in the off hand, and with no torch there is no light.
        Config.falsePlayerTorchOverrideExistingOffhand = false;
        overworld.setDayTime(NIGHT);
        ServerPlayer bot = showAt(400);
        main.run("tick 2");
        assertTrue(bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42406_));
        assertNull(light(bot));
    }
}
