// Stand-in for Minecraft's LocalPlayer (stubs/, not the real game): the client's own player; in this one process it is
// where the server player is.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    private final ServerPlayer server;

    public LocalPlayer(ServerPlayer server) {
        // Built with a null level, unlike the game's.
        super(null, server.m_36316_());
        this.server = server;
    }

    public ServerPlayer server() { return server; }

    @Override public int m_19879_() { return server.m_19879_(); }

    @Override public double m_20185_() { return server.m_20185_(); }

    @Override public double m_20186_() { return server.m_20186_(); }

    @Override public double m_20189_() { return server.m_20189_(); }

    @Override public float m_146908_() { return server.m_146908_(); }

    @Override public float m_146909_() { return server.m_146909_(); }
}
