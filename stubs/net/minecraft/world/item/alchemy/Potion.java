// Stand-in for Minecraft's Potion (stubs/, not the real game): a named potion kind.
package net.minecraft.world.item.alchemy;

public record Potion(String name) {}
