// Stand-in for Minecraft's AbstractSoundInstance (stubs/, not the real game): a sound event with its place, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Holds a sound's id, source, volume, pitch, position and looping flag in plain fields, which the
 * getters return unchanged.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119571_;
    protected final SoundSource f_119572_;
    protected final RandomSource f_235069_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.f_119571_ = sound.m_11660_();
        this.f_119572_ = source;
        this.f_235069_ = random;
    }

    @Override public ResourceLocation m_7904_() { return f_119571_; }

    @Override public float m_7769_() { return f_119573_; }

    public double m_7772_() { return f_119575_; }

    public double m_7780_() { return f_119576_; }

    public double m_7778_() { return f_119577_; }

    public boolean m_7775_() { return f_119578_; }
}
