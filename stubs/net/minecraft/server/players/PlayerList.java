// Stand-in for Minecraft's PlayerList (stubs/, not the real game): the joined players, their join and leave, and
// packets broadcast to all.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    public final List<Packet<?>> broadcast = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** placeNewPlayer: joins the player to its level on that connection. */
    public void m_11261_(Connection connection, ServerPlayer player) {
        if (player.f_8906_ == null || player.f_8906_.f_9742_ != connection) {
            connection.m_129505_(new ServerGamePacketListenerImpl(server, connection, player));
        }
        players.add(player);
        player.m_284548_().addPlayer(player);
    }

    /** remove */
    public void m_11286_(ServerPlayer player) {
        player.m_284548_().removePlayer(player);
        players.remove(player);
        player.setRemoved(true);
    }

    public void m_11268_(Packet<?> packet) {
        broadcast.add(packet);
        for (ServerPlayer p : players) if (p.f_8906_ != null) p.f_8906_.m_9829_(packet);
    }
}
