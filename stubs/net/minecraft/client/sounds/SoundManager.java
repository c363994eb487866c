// Stand-in for Minecraft's SoundManager (stubs/, not the real game): keeps what is playing and ticks it; no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** play: a sound that can't play now is dropped, as the sound engine does */
    public void m_120367_(SoundInstance sound) {
        if (sound.m_7767_()) playing.add(sound);
    }

    /** isActive */
    public boolean m_120403_(SoundInstance sound) { return playing.contains(sound); }

    public List<SoundInstance> playing() { return playing; }

    /** One client tick: tickable sounds tick, and stopped or unplayable ones end. */
    public void tick() {
        // Non-tickable sounds never end here; the game ends them once played out.
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.m_7788_();
                if (t.m_7801_() || !t.m_7767_()) playing.remove(s);
            }
        }
    }
}
