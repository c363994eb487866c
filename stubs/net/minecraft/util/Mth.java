// Stand-in for Minecraft's Mth (stubs/, not the real game): the plain maths helpers the mod calls.
package net.minecraft.util;

/**
 * sin and cos call Math directly, unlike the game's lookup table, so small differences can appear.
 */
public final class Mth {
    private Mth() {}

    /** floor(float) */
    public static int m_14143_(float v) { return (int) Math.floor(v); }

    /** floor(double) */
    public static int m_14107_(double v) { return (int) Math.floor(v); }

    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float v) {
        float f = v % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** wrapDegrees(double) */
    public static double m_14175_(double v) {
        double d = v % 360.0D;
        if (d >= 180.0D) d -= 360.0D;
        if (d < -180.0D) d += 360.0D;
        return d;
    }

    /** degreesDifference */
    public static float m_14118_(float from, float to) { return m_14177_(to - from); }

    /** approach */
    public static float m_14121_(float from, float to, float step) {
        step = Math.abs(step);
        return from < to ? clampF(from + step, from, to) : clampF(from - step, to, from);
    }

    /** approachDegrees: turns from toward to by at most step, the short way round. */
    public static float m_14148_(float from, float to, float step) { return m_14121_(from, from + m_14118_(from, to), step); }

    private static float clampF(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }

    /** clamp(double) */
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }

    /** clamp(float) */
    public static float m_14036_(float v, float lo, float hi) { return clampF(v, lo, hi); }

    /** clamp(int) */
    public static int m_14045_(int v, int lo, int hi) { return Math.min(Math.max(v, lo), hi); }

    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }

    /** cos */
    public static float m_14089_(float v) { return (float) Math.cos(v); }

    /** sqrt */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
}
