// Stand-in for Minecraft's TickableSoundInstance (stubs/, not the real game): a sound updated every client tick.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
