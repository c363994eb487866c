/*
 * On the server, at the end of each tick of the presence:infinite_library dimension, asks
 * InfiniteLibraryPlacer to ensure segments around every player there. The work is throttled to
 * game times divisible by 10.
 */
package EltaVio.GroupID.presence.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Generates "infinite library" segments in the dedicated dimension.
 */
@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfiniteLibraryGenerator {

    private static final ResourceKey<Level> INFINITE_LIBRARY_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.parse("presence:infinite_library")
    );

    private InfiniteLibraryGenerator() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase proceeds, so each tick triggers at most one pass rather than two.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.f_46443_) return; // client

        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(INFINITE_LIBRARY_DIM)) return;

        // throttle
        if ((level.m_46467_() % 10L) != 0L) return;

        // This is reached only when m_46467_() is a multiple of 10; for example, 20 passes and 23
        // returns early. Each player's position from m_20183_ goes to the placer separately.
        for (ServerPlayer player : level.m_6907_()) {
            InfiniteLibraryPlacer.ensureSegmentsAround(level, player.m_20183_());
        }
    }
}
