// Stand-in for Minecraft's ClientLevel (stubs/, not the real game): the client's view of a level; in this one process it
// reads the server level's blocks and entities directly.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), source.dimensionType(), source.layers(), true);
        this.source = source;
    }

    public ServerLevel source() { return source; }

    @Override public BlockState m_8055_(BlockPos pos) { return source.m_8055_(pos); }

    @Override public List<? extends Player> m_6907_() { return source.m_6907_(); }

    @Override public Entity m_6815_(int id) { return source.m_6815_(id); }

    @Override public long m_46468_() { return source.m_46468_(); }

    @Override public long m_46467_() { return source.m_46467_(); }
}
