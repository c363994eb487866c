// Stand-in for Minecraft's RandomSource (stubs/, not the real game): a seedable random backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * Create seeds from System.nanoTime() alone; Minecraft also mixes in a changing uniquifier, so
 * here two sources made together can repeat each other.
 */
public interface RandomSource {
    static RandomSource m_216327_() { return m_216335_(System.nanoTime()); }

    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }

            @Override public long m_188505_() { return r.nextLong(); }

            @Override public double m_188500_() { return r.nextDouble(); }

            @Override public float m_188501_() { return r.nextFloat(); }

            @Override public boolean m_188499_() { return r.nextBoolean(); }

            @Override public void m_188584_(long seed) { r.setSeed(seed); }
        };
    }

    /** nextInt(bound) */
    int m_188503_(int bound);

    long m_188505_();

    double m_188500_();

    float m_188501_();

    boolean m_188499_();

    /** setSeed */
    void m_188584_(long seed);

    /** nextIntBetweenInclusive */
    default int m_216332_(int lo, int hi) { return lo + m_188503_(hi - lo + 1); }

    /** nextInt() */
    default int m_188502_() { return (int) m_188505_(); }
}
