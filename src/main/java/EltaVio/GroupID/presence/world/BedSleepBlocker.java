/*
 * Refuses bed sleeping on the server in any dimension whose key namespace is "presence" by setting
 * the result to NOT_POSSIBLE_HERE. Other dimensions keep their normal result.
 */
package EltaVio.GroupID.presence.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side hard block for sleeping in any dimension of the "presence" namespace.
 */
@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BedSleepBlocker {

    private BedSleepBlocker() {}

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();
        Level level = player.m_9236_();
        // Client-side levels return here, so only the server sets the result.
        if (level.f_46443_) return;

        if (!"presence".equals(level.m_46472_().m_135782_().m_135827_())) return;

        event.setResult(Player.BedSleepingProblem.NOT_POSSIBLE_HERE);
    }
}
