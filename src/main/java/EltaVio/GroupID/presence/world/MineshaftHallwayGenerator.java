/*
 * Drives hallway growth in presence:the_mineshaft: at the end of every server tick whose
 * m_46467_() value is a multiple of 10, it hands each player's position to
 * MineshaftHallwayPlacer.ensureSegmentsAround. Nothing grows while the placer's saved data reports
 * no placement, because the placer returns early in that case.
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

@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MineshaftHallwayGenerator {
    private static final ResourceKey<Level> MINESHAFT_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.parse("presence:the_mineshaft")
    );

    private MineshaftHallwayGenerator() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.f_46443_) return;

        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(MINESHAFT_DIM)) return;

        // Check once every 10 ticks.
        if (level.m_46467_() % 10L != 0) return;

        // Every player is a separate focus, so players at opposite ends each get hallway extended
        // toward them in the same pass.
        for (ServerPlayer player : level.m_6907_()) {
            MineshaftHallwayPlacer.ensureSegmentsAround(level, player.m_20183_());
        }
    }
}
