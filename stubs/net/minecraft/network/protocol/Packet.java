// Stand-in for Minecraft's Packet (stubs/, not the real game): a message to one side; here it only stays in memory.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {}
