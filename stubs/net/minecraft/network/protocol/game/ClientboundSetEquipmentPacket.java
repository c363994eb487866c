// Stand-in for Minecraft's ClientboundSetEquipmentPacket (stubs/, not the real game).
package net.minecraft.network.protocol.game;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Only holds its fields, with no write or handle as the game's packet has.
 */
public record ClientboundSetEquipmentPacket(int id, List<Pair<EquipmentSlot, ItemStack>> slots) implements Packet<PacketListener> {}
