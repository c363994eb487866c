/*
 * Hooks the bot feature into Forge. register attaches the sound registry to the mod bus and three
 * listeners to the Forge bus, and each listener forwards to ServerPlayerBotManager. Server start
 * makes the manager create or hide the bot. The end phase of every server tick drives it. Block
 * placements by server players in server levels are passed on.
 */
package selbelio;

import selbelio.sound.FalsePlayerServerPlayerSounds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public final class ServerPlayerBotRegistration {
    private ServerPlayerBotRegistration() {}

    /**
     * The first bus receives the sound registry and the second receives the game listeners, so the
     * two arguments must not be swapped.
     */
    public static void register(IEventBus modEventBus, IEventBus forgeEventBus) {
        FalsePlayerServerPlayerSounds.SOUNDS.register(modEventBus);

        forgeEventBus.addListener(ServerPlayerBotRegistration::onServerStarted);
        forgeEventBus.addListener(ServerPlayerBotRegistration::onServerTick);
        forgeEventBus.addListener(ServerPlayerBotRegistration::onBlockPlaced);
    }

    private static void onServerStarted(ServerStartedEvent event) {
        ServerPlayerBotManager.ensureExistsAndHide(event.getServer());
    }

    private static void onServerTick(TickEvent.ServerTickEvent event) {
        // Server ticks fire in both START and END phases. Keeping only END runs the manager once
        // per tick, not twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ServerPlayerBotManager.tick(event.getServer());
    }

    private static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Placements by non-player entities, or in levels that are not ServerLevel, are ignored.
        // The pattern bindings hand the manager typed objects.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        ServerPlayerBotManager.onBlockPlaced(player, level, event.getPos(), event.getPlacedBlock());
    }
}
