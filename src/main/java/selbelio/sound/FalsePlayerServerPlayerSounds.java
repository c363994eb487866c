/*
 * Declares the deferred sound register for the presence namespace and one sound event,
 * corrupt_scream, which the client chase sound plays.
 */
package selbelio.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * FalsePlayer ServerPlayerEntity 模板音效注册
 * 定义追击状态音效
 */
public class FalsePlayerServerPlayerSounds {
  /**
   * CORRUPT_SCREAM.get() only resolves once SOUNDS has been registered on a mod event bus and
   * registration has run, so no chase sound can be built before then.
   */
  public static final DeferredRegister<SoundEvent> SOUNDS =
      DeferredRegister.create(Registries.f_256840_, "presence");

  // 追击音效
  public static final RegistryObject<SoundEvent> CORRUPT_SCREAM = SOUNDS.register(
      "corrupt_scream",
      () -> SoundEvent.m_262824_(
          new ResourceLocation("presence", "corrupt_scream")));
}
