/*
 * Denies the spawn position check in the presence:flatland dimension for every entity whose type
 * key is missing or outside the "presence" namespace, so only this mod's entity types pass that
 * check there. Other dimensions and non-server levels are left untouched.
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
import net.minecraftforge.registries.ForgeRegistries;

/**
 * In the Flatland dimension, deny the spawn position check for every entity
 * whose type is not registered under the "presence" namespace.
 */
@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FlatlandSpawnBlocker {

    private static final ResourceKey<Level> FLATLAND_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.parse("presence:flatland")
    );

    private FlatlandSpawnBlocker() {}

    @SubscribeEvent
    public static void onPositionCheck(MobSpawnEvent.PositionCheck event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(FLATLAND_DIM)) return;

        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
        // A null registry key falls through to DENY, as does any other namespace; for example, a
        // type in the minecraft namespace is denied.
        if (id != null && id.m_135827_().equals("presence")) return;

        event.setResult(Event.Result.DENY);
    }
}
