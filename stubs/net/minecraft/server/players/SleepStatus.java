// Stand-in for Minecraft's SleepStatus (stubs/, not the real game): counts the active and sleeping players.
package net.minecraft.server.players;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class SleepStatus {
    private int activePlayers;
    private int sleepingPlayers;

    /** update: spectators don't count; returns whether the counts changed */
    public boolean m_144007_(List<ServerPlayer> players) {
        int active = 0, sleeping = 0;
        for (ServerPlayer p : players) {
            if (p.m_5833_()) continue;
            active++;
            if (p.m_5803_()) sleeping++;
        }
        boolean changed = active != activePlayers || sleeping != sleepingPlayers;
        activePlayers = active;
        sleepingPlayers = sleeping;
        return changed;
    }

    /** Every active player has slept long enough (the game's default of all players). */
    public boolean areEnoughDeepSleeping(List<ServerPlayer> players) {
        if (activePlayers == 0 || sleepingPlayers < activePlayers) return false;
        for (ServerPlayer p : players) if (!p.m_5833_() && p.m_36318_() < 100) return false;
        return true;
    }
}
