// Stand-in for Minecraft's PacketFlow (stubs/, not the real game).
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
