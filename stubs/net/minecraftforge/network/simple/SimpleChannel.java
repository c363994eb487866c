// Stand-in for Forge's SimpleChannel (stubs/, not the real Forge): messages by id; send encodes a message, keeps the bytes on
// the player's connection, and hands them to the client of this process when it plays that player, which decodes and handles them.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    /** What a player's connection got on this channel: the message id and its bytes. */
    public record Payload(ResourceLocation channel, int id, byte[] data) implements Packet<PacketListener> {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted;
    private final Map<Class<?>, Codec<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Codec<?>> byId = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(id)) throw new IllegalArgumentException("Duplicate message id " + id + " on " + name);
        Codec<M> codec = new Codec<>(id, encoder, decoder, handler);
        byClass.put(type, codec);
        byId.put(id, codec);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Codec<M> codec = (Codec<M>) byClass.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message type " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        codec.encoder().accept(message, buf);
        byte[] data = new byte[buf.readableBytes()];
        buf.source().readBytes(data);
        for (ServerPlayer player : target.players()) {
            if (player.f_8906_ != null) player.f_8906_.m_9829_(new Payload(name, codec.id(), data));
            Minecraft mc = Minecraft.m_91087_();
            // Each send tests the channel's own version against clientAccepted and decodes and
            // handles the message at once, in this process, only when its client plays that
            // player; Forge checks versions once at the connection handshake and delivers over the
            // network.
            if (clientAccepted.test(version) && mc.isPlaying(player)) receive(codec.id(), data, mc::tell);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(int id, byte[] data, java.util.function.Consumer<Runnable> mainThread) {
        Codec<M> codec = (Codec<M>) byId.get(id);
        M message = codec.decoder().apply(new FriendlyByteBuf(Unpooled.wrappedBuffer(data)));
        NetworkEvent.Context ctx = new NetworkEvent.Context(mainThread, null);
        codec.handler().accept(message, () -> ctx);
    }
}
