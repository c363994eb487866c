// Stand-in for Minecraft's Connection (stubs/, not the real game): a netty handler that keeps the packets sent on it.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends SimpleChannelInboundHandler<Packet<?>> {
    private final PacketFlow receiving;
    private PacketListener listener;
    public final List<Packet<?>> sent = new ArrayList<>();

    public Connection(PacketFlow receiving) { this.receiving = receiving; }

    /** configureSerialization: packets stay objects in memory, so there is nothing to add. */
    public static void m_264299_(ChannelPipeline pipeline, PacketFlow flow) {}

    public void m_129505_(PacketListener listener) { this.listener = listener; }

    public PacketListener m_129538_() { return listener; }

    /** send */
    public void m_129512_(Packet<?> packet) { sent.add(packet); }

    /**
     * Incoming packets are dropped here; the game passes each to its listener.
     */
    @Override protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) {}
}
