/*
 * Hooks three Forge-bus events to ServerPlayerBotManager: despawn once the server has started, a
 * manager tick once per server tick, and forwarding of block placements made by server players in
 * server levels.
 */
package ralnetia;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ServerPlayerBotRegistration {
    private ServerPlayerBotRegistration() {
    }

    public static void register(IEventBus modEventBus, IEventBus forgeEventBus) {
        forgeEventBus.addListener(ServerPlayerBotRegistration::onServerStarted);
        forgeEventBus.addListener(ServerPlayerBotRegistration::onServerTick);
        forgeEventBus.addListener(ServerPlayerBotRegistration::onBlockPlaced);
    }

    /**
     * The boolean from despawn is dropped here, because there may be no bot to remove at startup.
     */
    private static void onServerStarted(ServerStartedEvent event) {
        ServerPlayerBotManager.despawn(event.getServer());
    }

    private static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both START and END phases, so without this check the manager
        // would tick twice per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ServerPlayerBotManager.tick(event.getServer());
    }

    private static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // The placing entity may be absent or may not be a player, and the level is a
        // LevelAccessor, so both casts are checked before forwarding.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        ServerPlayerBotManager.onBlockPlaced(player, level, event.getPos(), event.getPlacedBlock());
    }
}
