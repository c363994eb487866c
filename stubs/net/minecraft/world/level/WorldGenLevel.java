// Stand-in for Minecraft's WorldGenLevel (stubs/, not the real game): where features are placed.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    /** getSeed */
    long m_7328_();
}
