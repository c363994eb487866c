// Stand-in for Minecraft's ServerPlayer (stubs/, not the real game): a player on the server, with its connection,
// game mode, teleports between levels and the messages it gets.
package net.minecraft.server.level;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;
    /** Where the host prints this player's messages, if anywhere. */
    public Consumer<String> messageSink;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        var spawn = level.m_220360_();
        m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
    }

    @Override public MinecraftServer m_20194_() { return server; }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public boolean m_143403_(GameType type) {
        // Only the mode and ability flags change; the game also posts Forge's game-mode event and
        // tells the client.
        if (f_8941_.m_9290_() == type) return false;
        f_8941_.setGameMode(type);
        m_150110_().f_35936_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        m_150110_().f_35937_ = type == GameType.CREATIVE;
        m_150110_().f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        return true;
    }

    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }

    @Override public void m_213846_(Component message) {
        super.m_213846_(message);
        if (messageSink != null) messageSink.accept(message.getString());
    }

    /** createCommandSourceStack: with the permission the server gives this profile */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this::m_213846_, m_20182_(), m_284548_(), server.opLevel(m_36316_()), m_6302_(), this, server);
    }

    /** teleportTo(level, x, y, z, yRot, xRot): moves between the levels' player lists when the level changes. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (from != level) {
            from.removePlayer(this);
            setLevel(level);
            level.addPlayer(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        m_5616_(yRot);
        m_20334_(0, 0, 0);
        f_19789_ = 0.0F;
    }
}
