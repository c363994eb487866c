/*
 * Turns fog black and short-ranged on the client whenever the camera's entity is in the
 * presence:infinite_library dimension. Both handlers go from the event's camera to its entity,
 * then to the entity's level and that level's dimension key. They return at any null and for every
 * other dimension. The colour handler zeroes red, green and blue, and the render handler sets near
 * 0 and far 35, then cancels the event, which Forge requires before the new distances are used.
 */
package EltaVio.GroupID.presence.client;

import net.minecraft.client.Camera;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "presence", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfiniteLibraryFog {

    /**
     * Compared by equals with each frame's dimension key, so both namespace and path must match.
     */
    private static final ResourceKey<Level> INFINITE_LIBRARY_DIM = ResourceKey.m_135785_(
            Registries.f_256858_, ResourceLocation.parse("presence:infinite_library")
    );

    private InfiniteLibraryFog() {}

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Camera camera = event.getCamera();
        if (camera == null) return;

        Entity entity = camera.m_90592_();
        if (entity == null) return;

        Level level = entity.m_9236_();
        if (level == null) return;

        ResourceKey<Level> dimKey = level.m_46472_();
        if (!dimKey.equals(INFINITE_LIBRARY_DIM)) return;

        // All three channels at zero give black fog, so distant terrain fades to black.
        event.setRed(0.0F);
        event.setGreen(0.0F);
        event.setBlue(0.0F);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Camera camera = event.getCamera();
        if (camera == null) return;

        Entity entity = camera.m_90592_();
        if (entity == null) return;

        Level level = entity.m_9236_();
        if (level == null) return;

        ResourceKey<Level> dimKey = level.m_46472_();
        if (!dimKey.equals(INFINITE_LIBRARY_DIM)) return;

        // Fog starts at the camera and reaches its far limit at 35 blocks.
        event.setNearPlaneDistance(0.0F);
        event.setFarPlaneDistance(35.0F);
        event.setCanceled(true);
    }
}
