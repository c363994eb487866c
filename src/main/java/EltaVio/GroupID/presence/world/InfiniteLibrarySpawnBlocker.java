/*
 * Rejects every mob spawn position check whose level is the presence:infinite_library server level
 * by setting the event result to DENY. Events from any other level pass through with their result
 * untouched.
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

@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfiniteLibrarySpawnBlocker {
    private static final ResourceKey<Level> INFINITE_LIBRARY_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.parse("presence:infinite_library")
    );

    private InfiniteLibrarySpawnBlocker() {}

    @SubscribeEvent
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        // Only ServerLevel instances are considered; any other level type returns without changing
        // the result.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(INFINITE_LIBRARY_DIM)) return;
        event.setResult(Event.Result.DENY);
    }
}
