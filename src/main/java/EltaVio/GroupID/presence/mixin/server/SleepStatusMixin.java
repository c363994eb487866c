package EltaVio.GroupID.presence.mixin.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.SleepStatus;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Server-side sleep percentage filter.
 *
 * We do not modify vanilla logic directly. Instead, we remove players with tag "presence"
 * from the list passed into {@link SleepStatus#update(List)}.
 *
 * This makes them effectively invisible to the sleep counter.
 */
@Mixin(SleepStatus.class)
public class SleepStatusMixin {

    @ModifyVariable(
            method = "update",
            at = @At("HEAD"),
            argsOnly = true
    )
    private List<ServerPlayer> presence_filterSleepPlayers(List<ServerPlayer> players) {
        // Null or empty input is returned unchanged so the update sees exactly what it was given.
        if (players == null || players.isEmpty()) return players;

        // A new list is built instead of removing in place, so the caller's player list is never
        // modified.
        List<ServerPlayer> filtered = new ArrayList<>(players.size());
        for (ServerPlayer p : players) {
            if (p == null) continue;
            // Players carrying the "presence" tag are left out, so they never count toward the
            // sleeping percentage.
            if (p.m_19880_().contains("presence")) continue;
            filtered.add(p);
        }
        return filtered;
    }
}
