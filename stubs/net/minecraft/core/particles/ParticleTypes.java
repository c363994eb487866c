// Stand-in for Minecraft's ParticleTypes (stubs/, not the real game).
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123744_ = new ParticleOptions("minecraft:flame");
    public static final ParticleOptions f_123762_ = new ParticleOptions("minecraft:smoke");
}
