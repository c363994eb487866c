/*
 * After each server-side tick of the presence:infinite_library level, this calls m_8606_ on that
 * level whenever m_46471_() or m_46470_() reports true, so weather set there lasts no longer than
 * one tick. Every other level, the client side and the START phase return before any check.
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

@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfiniteLibraryRules {
    private static final ResourceKey<Level> INFINITE_LIBRARY_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.parse("presence:infinite_library")
    );

    private InfiniteLibraryRules() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Forge posts this event in both phases; acting only at END runs the check once per level
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.f_46443_) return;

        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(INFINITE_LIBRARY_DIM)) return;

        // Clear any rain or thunder in the Infinite Library.
        if (level.m_46471_() || level.m_46470_()) {
            level.m_8606_(0, 0, false, false);
        }
    }
}
