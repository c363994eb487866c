/*
 * Turns fog black and short-ranged on the client whenever the camera's entity is in the
 * presence:the_mineshaft dimension. Each handler follows the camera to its entity, then to the
 * entity's level and its dimension key, and returns on any null or any other dimension. Colour is
 * zeroed in all three channels, and the render handler sets near 0 and far 35, then cancels the
 * event so Forge applies the new distances.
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
public final class MineshaftFog {

    /**
     * Matched by equals on the full namespaced key, so only presence:the_mineshaft qualifies.
     */
    private static final ResourceKey<Level> MINESHAFT_DIM = ResourceKey.m_135785_(
            Registries.f_256858_, ResourceLocation.parse("presence:the_mineshaft")
    );

    private MineshaftFog() {}

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Camera camera = event.getCamera();
        if (camera == null) return;

        Entity entity = camera.m_90592_();
        if (entity == null) return;

        Level level = entity.m_9236_();
        if (level == null) return;

        ResourceKey<Level> dimKey = level.m_46472_();
        if (!dimKey.equals(MINESHAFT_DIM)) return;

        // Zero in every channel makes the fog black.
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
        if (!dimKey.equals(MINESHAFT_DIM)) return;

        // Fog begins at the camera and is at its far limit by 35 blocks.
        event.setNearPlaneDistance(0.0F);
        event.setFarPlaneDistance(35.0F);
        event.setCanceled(true);
    }
}
