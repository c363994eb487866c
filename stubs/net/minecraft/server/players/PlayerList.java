// Stand-in for Minecraft's PlayerList (stubs/, not the real game): the joined players, their join and leave, and
// packets broadcast to all; each player's level, position, look and Forge data are saved and read back on the next join.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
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
        load(player);
        players.add(player);
        player.m_284548_().addPlayer(player);
    }

    private java.nio.file.Path file(ServerPlayer player) { return server.worldFolder().resolve("playerdata").resolve(player.m_20149_() + ".dat"); }

    /** load: what saveAll wrote of this player, if anything */
    private void load(ServerPlayer player) {
        CompoundTag tag = NbtIo.readFile(file(player));
        if (tag == null) return;
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("Dimension"))));
        if (level != null) player.setLevel(level);
        player.m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        CompoundTag forgeData = tag.m_128469_("ForgeData");
        for (String key : forgeData.m_128431_()) player.getPersistentData().m_128365_(key, forgeData.m_128423_(key));
    }

    /** saveAll */
    public void m_11302_() {
        for (ServerPlayer p : players) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", p.m_9236_().m_46472_().m_135782_().toString());
            tag.m_128347_("X", p.m_20185_());
            tag.m_128347_("Y", p.m_20186_());
            tag.m_128347_("Z", p.m_20189_());
            tag.m_128350_("Yaw", p.m_146908_());
            tag.m_128350_("Pitch", p.m_146909_());
            tag.m_128365_("ForgeData", p.getPersistentData());
            NbtIo.writeFile(file(p), tag);
        }
    }

    /** remove */
    public void m_11286_(ServerPlayer player) {
        // Unlike Minecraft's PlayerList, removing a player here does not save it first; only
        // saveAll writes player files.
        player.m_284548_().removePlayer(player);
        players.remove(player);
        player.setRemoved(true);
    }

    public void m_11268_(Packet<?> packet) {
        broadcast.add(packet);
        for (ServerPlayer p : players) if (p.f_8906_ != null) p.f_8906_.m_9829_(packet);
    }
}
