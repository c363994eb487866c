/*
 * At the end of each tick of a server-side level whose key equals the mineshaft key, clears rain
 * or thunder whenever either is active; START-phase ticks and levels with f_46443_ set are
 * skipped.
 */
package EltaVio.GroupID.presence.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Mineshaft-specific rules:
 * - No weather (rain/thunder).
 */
@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MineshaftRules {
    /**
     * Matching is by key equality, so this id must stay identical to the one the other mineshaft
     * classes build.
     */
    private static final ResourceKey<Level> MINESHAFT_DIM =
        ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse("presence:the_mineshaft"));

    private MineshaftRules() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(MINESHAFT_DIM)) return;

        // Clear weather (no rain, no thunder).
        if (level.m_46471_() || level.m_46470_()) {
            level.m_8606_(0, 0, false, false);
        }
    }
}
