/*
 * Makes blocks in Presence server levels unbreakable unless an entity placed them. Place and
 * multi-place events record positions in that level's PresencePlacedBlocksSavedData, and a break
 * is cancelled for any position missing from the set. A permitted break removes its position, so
 * that spot is protected again until an entity places there anew.
 */
package EltaVio.GroupID.presence.world;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Prevents breaking blocks in Presence dimensions unless they were placed there by an entity and tracked.
 */
@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PresenceBlockProtection {
    private PresenceBlockProtection() {}

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isPresenceDimension(level)) return;
        
        PresencePlacedBlocksSavedData data = getData(level);
        if (!data.isPlaced(event.getPos())) {
            // Covers generated blocks as well as anything placed without an entity.
            event.setCanceled(true);
            return;
        }
        
        // Allowed to break (tracked), so stop tracking it.
        data.remove(event.getPos());
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isPresenceDimension(level)) return;
        // Returning here leaves the position untracked, so the block stays unbreakable.
        if (event.getEntity() == null) return; // non-entity placements are not tracked

        // An entity placed it; track it so it may be broken later.
        PresencePlacedBlocksSavedData data = getData(level);
        data.add(event.getPos());
    }

    @SubscribeEvent
    public static void onBlockMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isPresenceDimension(level)) return;
        if (event.getEntity() == null) return;

        PresencePlacedBlocksSavedData data = getData(level);
        // Every replaced snapshot position is recorded, so each block of a multi-block placement
        // becomes breakable.
        event.getReplacedBlockSnapshots().forEach(snapshot -> data.add(snapshot.getPos()));
    }

    /**
     * Passes load, the no-argument constructor and DATA_NAME to the given level's storage, so each
     * Presence dimension keeps its own set.
     */
    private static PresencePlacedBlocksSavedData getData(ServerLevel level) {
        return level.m_8895_().m_164861_(
                PresencePlacedBlocksSavedData::load,
                PresencePlacedBlocksSavedData::new,
                PresencePlacedBlocksSavedData.DATA_NAME
        );
    }

    private static boolean isPresenceDimension(ServerLevel level) {
        // Only the m_135827_ value of the level id is compared, not the full key as in the
        // mineshaft classes.
        ResourceLocation id = level.m_46472_().m_135782_();
        return Objects.equals(id.m_135827_(), "presence");
    }
}
