// Stand-in for Minecraft's ClientboundRotateHeadPacket (stubs/, not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundRotateHeadPacket(int id, byte yHeadRot) implements Packet<PacketListener> {
    public ClientboundRotateHeadPacket(Entity e, byte yHeadRot) { this(e.m_19879_(), yHeadRot); }
}
