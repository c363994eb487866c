// Stand-in for Minecraft's ParticleOptions (stubs/, not the real game): a particle kind by name.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {}
