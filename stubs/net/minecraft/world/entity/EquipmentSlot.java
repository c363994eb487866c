// Stand-in for Minecraft's EquipmentSlot (stubs/, not the real game).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
