// Stand-in for Minecraft's PacketListener (stubs/, not the real game).
package net.minecraft.network;

public interface PacketListener {}
