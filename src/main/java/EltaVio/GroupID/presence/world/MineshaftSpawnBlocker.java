/*
 * Sets the result to DENY on every mob spawn position check in the server-side mineshaft level and
 * leaves spawns in all other levels untouched.
 */
package EltaVio.GroupID.presence.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mob spawn blocking for the Mineshaft dimension.
 *
 * Denies position checks for any spawn there.
 */
@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MineshaftSpawnBlocker {
    /**
     * Built from the same id as the other mineshaft keys; equality with the level's key is what
     * selects the dimension.
     */
    private static final ResourceKey<Level> MINESHAFT_DIM =
        ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse("presence:the_mineshaft"));

    private MineshaftSpawnBlocker() {}

    @SubscribeEvent
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(MINESHAFT_DIM)) return;
        // Only the event result is set; the event itself is not cancelled.
        event.setResult(Event.Result.DENY);
    }
}
