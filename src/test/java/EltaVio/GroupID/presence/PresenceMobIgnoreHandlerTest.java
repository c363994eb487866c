/*
 * Starts one game in a JUnit temporary directory shared by every test, takes the player dev and
 * the bot that ServerPlayerBotManager returns for the server, and adds a zombie. The tests call
 * entity methods directly or post damage, death and clone events on the Forge bus and assert which
 * ones are cancelled and what state they leave. The fields are static, so every test works on the
 * same dev and bot, and each expected health value depends on what earlier steps did to them.
 */
package EltaVio.GroupID.presence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selbelio.ServerPlayerBotManager;

/** Mobs leave the FalsePlayer alone, nothing hurts or kills it, and the player's spawn timers outlive his death. */
class PresenceMobIgnoreHandlerTest {
    @TempDir
    static Path gameDir;
    static Main main;
    static ServerLevel overworld;
    static ServerPlayer dev;
    static ServerPlayer bot;
    static Mob zombie;

    @BeforeAll
    static void startWithAZombie() {
        // Set before Main.start so that the started game gets the temporary directory.
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(m -> {});
        overworld = main.server().m_129783_();
        dev = main.player();
        // 48000 is exactly two full days of 24000 ticks, so the time of day equals that at time 0.
        overworld.setDayTime(48000);
        main.run("tick 1");
        bot = ServerPlayerBotManager.get(main.server());
        zombie = new Mob(EntityType.ZOMBIE, overworld);
        overworld.addFreshEntity(zombie);
    }

    @Test
    void aZombieNeitherTargetsNorHurtsTheBot() {
        // Passing the bot to m_6710_ leaves m_5448_ null, while passing dev gives back dev, so the
        // refusal applies to the bot only.
        zombie.m_6710_(bot);
        assertNull(zombie.m_5448_());
        zombie.m_6710_(dev);
        assertSame(dev, zombie.m_5448_());

        bot.m_20331_(false);
        float health = bot.m_21223_();
        // Both a zombie's source and one from the bot's own m_269291_ return false and leave
        // health unchanged; dev takes the same 5.0 and ends at 15.0, so dev must start this test
        // at 20.0.
        assertFalse(bot.m_6469_(new DamageSource("mob", zombie), 5.0F));
        assertFalse(bot.m_6469_(bot.m_269291_().m_269264_(), 5.0F));
        assertEquals(health, bot.m_21223_());
        assertTrue(dev.m_6469_(new DamageSource("mob", zombie), 5.0F));
        assertEquals(15.0F, dev.m_21223_());
    }

    @Test
    void eachStepOfDamageToAMarkedPlayerIsCancelled() {
        DamageSource byDev = dev.m_269291_().m_269075_(dev);
        DamageSource byBot = bot.m_269291_().m_269075_(bot);
        // Forge's post returns true when a cancellable event was cancelled: the attack step
        // against the bot passes, while its hurt and damage steps are cancelled.
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(bot, byDev, 1.0F)), "a player may still attack it");
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(bot, byDev, 1.0F)), "but it is not hurt");
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(bot, byDev, 1.0F)));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(dev, byBot, 1.0F)), "it may attack an unmarked player");
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingHurtEvent(dev, byBot, 1.0F)));

        // Any ServerPlayer whose persistent data holds serverplayer_template_is_bot set to true
        // counts as marked, so this fresh Bot2 is enough to test two marked players.
        ServerPlayer other = new ServerPlayer(main.server(), overworld, new GameProfile(java.util.UUID.randomUUID(), "Bot2"));
        other.getPersistentData().m_128379_("serverplayer_template_is_bot", true);
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(other, byBot, 1.0F)), "marked players don't fight each other");

        // Health 0.0, f_20919_ 5, m_20331_(false) and f_35934_ false set up a dying bot; the
        // cancelled death event must bring health back to m_21233_, f_20919_ to 0, and make
        // m_20147_ and f_35934_ read true again.
        bot.m_21153_(0.0F);
        bot.f_20919_ = 5;
        bot.m_20331_(false);
        bot.m_150110_().f_35934_ = false;
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(bot, byDev)));
        assertEquals(bot.m_21233_(), bot.m_21223_());
        assertEquals(0, bot.f_20919_);
        assertTrue(bot.m_20147_() && bot.m_150110_().f_35934_);
    }

    @Test
    void theSpawnTimersAreCopiedOnlyToAPlayerRespawningAfterDeath() {
        CompoundTag data = dev.getPersistentData();
        // dev gets a cooldown of 1234, an absent last-spawn time and an unrelated key, so the
        // assertions can tell copied keys from skipped ones.
        data.m_128356_("falsePlayerSpawnCooldown", 1234L);
        data.m_128473_("falsePlayerSpawnLastSpawnTime");
        data.m_128379_("other", true);
        ServerPlayer respawned = new ServerPlayer(main.server(), overworld, dev.m_36316_());
        // The third Clone argument tells whether the original died; with false, the new player's
        // data must still equal an empty CompoundTag.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dev, false));
        assertEquals(new CompoundTag().toString(), respawned.getPersistentData().toString(), "back from the End: nothing copied here");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, dev, true));
        // With true, the cooldown alone is copied; the removed timer is not created and the
        // unrelated key does not follow.
        assertEquals(1234L, respawned.getPersistentData().m_128454_("falsePlayerSpawnCooldown"));
        assertFalse(respawned.getPersistentData().m_128441_("falsePlayerSpawnLastSpawnTime"), "a missing timer stays missing");
        assertFalse(respawned.getPersistentData().m_128441_("other"));
    }
}
