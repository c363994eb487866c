// Stand-in for Minecraft's SoundInstance (stubs/, not the real game): one sound the client plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    /** createUnseededRandom */
    static RandomSource m_235150_() { return RandomSource.m_216327_(); }

    ResourceLocation m_7904_();

    float m_7769_();

    /** canStartSilent */
    default boolean m_7784_() { return false; }

    /** canPlaySound */
    default boolean m_7767_() { return true; }

    enum Attenuation {
        NONE, LINEAR
    }
}
