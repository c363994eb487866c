/*
 * Keeps players whose persistent data carries either bot marker out of combat, and applies only to
 * ServerPlayer instances. It clears any targeting onto them, cancels mob attacks on them and
 * attacks between two marked players, and cancels every hurt, damage and death event they receive.
 * On a death respawn it copies two spawn-timing values from the old player's persistent data onto
 * the new one. Every combat handler decides through isPresenceBoundPlayer, and the class keeps no
 * state of its own.
 */
package EltaVio.GroupID.presence;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PresenceMobIgnoreHandler {

    /**
     * Persistent-data keys tested by isPresenceBoundPlayer; a player matching either one is
     * shielded.
     */
    private static final String PLAYERBOT_MARKER_KEY = "serverplayer_template_is_bot";
    private static final String FALSEPLAYER_MARKER_KEY = "selbelio_is_bot";
    /**
     * Carried across a death respawn in onPlayerClone; not part of the shield test.
     */
    private static final String FALSEPLAYER_SPAWN_COOLDOWN_KEY = "falsePlayerSpawnCooldown";
    private static final String FALSEPLAYER_SPAWN_LAST_SPAWN_KEY = "falsePlayerSpawnLastSpawnTime";

    private PresenceMobIgnoreHandler() {
    }

    /**
     * True only for a ServerPlayer whose persistent data answers m_128471_ for either marker key;
     * any other entity, including a client-side player, gives false, so each handler below does
     * nothing for it.
     */
    private static boolean isPresenceBoundPlayer(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            return player.getPersistentData().m_128471_(PLAYERBOT_MARKER_KEY)
                    || player.getPersistentData().m_128471_(FALSEPLAYER_MARKER_KEY);
        }
        return false;
    }

    @SubscribeEvent
    public static void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Clearing a marked new target means no entity, mob or otherwise, can lock onto a marked
        // player through this event.
        LivingEntity target = event.getNewTarget();
        if (target != null && isPresenceBoundPlayer(target)) {
            event.setNewTarget(null);
            return;
        }

        LivingEntity entity = event.getEntity();
        if (entity instanceof ServerPlayer serverPlayer) {
            if (target != null && isPresenceBoundPlayer(serverPlayer)) {
                if (isPresenceBoundPlayer(target)) {
                    event.setNewTarget(null);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // Every mob-caused attack ends in this branch: it is cancelled only when the target is
        // marked, and the return keeps mob attacks out of the player check below.
        if (event.getSource().m_7639_() instanceof Mob) {
            LivingEntity target = event.getEntity();
            if (isPresenceBoundPlayer(target)) {
                event.setCanceled(true);
            }
            return;
        }

        // Only marked-on-marked attacks are cancelled here; an unmarked player's hit on a marked
        // one passes this check but is cancelled later by onLivingHurt and onLivingDamage.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            LivingEntity target = event.getEntity();
            if (isPresenceBoundPlayer(attacker) && isPresenceBoundPlayer(target)) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // 拦截所有对假人玩家的伤害处理
        if (isPresenceBoundPlayer(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // 拦截所有对假人玩家的伤害应用
        if (isPresenceBoundPlayer(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!isPresenceBoundPlayer(player)) {
            return;
        }

        // Cancelling stops the death, so the steps after it act on the same player, who carries on
        // in place instead of going through a respawn clone.
        event.setCanceled(true);
        player.m_21153_(player.m_21233_());
        player.f_20919_ = 0;
        player.m_20331_(true);

        player.m_150110_().f_35934_ = true;
        player.m_6885_();
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only death respawns are handled; a clone made for another reason, such as leaving the
        // End, is skipped.
        if (!event.isWasDeath()) {
            return;
        }
        // wasDeath==true 后，原始和克隆体可能是不同的实体对象，持久化数据不会自动传递
        CompoundTag original = event.getOriginal().getPersistentData();
        CompoundTag clone = event.getEntity().getPersistentData();
        // Each spawn key is copied only when the original's tag reports it, so the clone never
        // gains a key the old player lacked.
        if (original.m_128441_(FALSEPLAYER_SPAWN_COOLDOWN_KEY)) {
            clone.m_128356_(FALSEPLAYER_SPAWN_COOLDOWN_KEY,
                    original.m_128454_(FALSEPLAYER_SPAWN_COOLDOWN_KEY));
        }
        if (original.m_128441_(FALSEPLAYER_SPAWN_LAST_SPAWN_KEY)) {
            clone.m_128356_(FALSEPLAYER_SPAWN_LAST_SPAWN_KEY,
                    original.m_128454_(FALSEPLAYER_SPAWN_LAST_SPAWN_KEY));
        }
    }
}
