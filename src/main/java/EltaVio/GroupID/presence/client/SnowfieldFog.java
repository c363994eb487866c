/*
 * Turns fog black on the client whenever the camera's entity is in the presence:flatland
 * dimension, with a longer reach than a 35-block limit. Both handlers follow the camera to its
 * entity, then to the entity's level and its dimension key, and return on any null or any other
 * dimension. The colour handler zeroes all three channels. The render handler sets near 0 and far
 * 64, then cancels the event so Forge uses those distances.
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
public final class SnowfieldFog {

    /**
     * Matched by equals on the full key, so only presence:flatland qualifies.
     */
    private static final ResourceKey<Level> SNOWFIELD_DIM = ResourceKey.m_135785_(
            Registries.f_256858_, ResourceLocation.parse("presence:flatland")
    );

    private SnowfieldFog() {}

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Camera camera = event.getCamera();
        if (camera == null) return;

        Entity entity = camera.m_90592_();
        if (entity == null) return;

        Level level = entity.m_9236_();
        if (level == null) return;

        ResourceKey<Level> dimKey = level.m_46472_();
        if (!dimKey.equals(SNOWFIELD_DIM)) return;

        // Black fog colour, so the far field fades to black rather than to the sky colour.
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

        if (!dimKey.equals(SNOWFIELD_DIM)) return;

        // Fog runs from the camera out to 64 blocks; both values are set before the cancel because
        // Forge applies them only on a cancelled event.
        float fogStart = 0.0F;
        float fogEnd = 64.0F;

        event.setNearPlaneDistance(fogStart);
        event.setFarPlaneDistance(fogEnd);
        event.setCanceled(true);
    }
}
