/*
 * Holds a deferred sound-event register for the "presence" namespace with one entry,
 * hunting_blade_swish.
 */
package pelvatia.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class HuntingBladeSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.f_256840_, "presence");
    /**
     * The event's id repeats the registry name, namespace and path alike, so renaming the entry
     * means changing both strings.
     */
    public static final RegistryObject<SoundEvent> HUNTING_BLADE_SWISH =
            SOUNDS.register("hunting_blade_swish", () -> SoundEvent.m_262824_(new ResourceLocation("presence", "hunting_blade_swish")));
}
