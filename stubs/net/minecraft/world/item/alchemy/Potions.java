// Stand-in for Minecraft's Potions (stubs/, not the real game).
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion f_43599_ = new Potion("water");
}
