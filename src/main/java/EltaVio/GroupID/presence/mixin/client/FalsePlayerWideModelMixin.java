/*
 * Cuts getModelName short at its head and returns "default" for any client player whose name from
 * m_36316_() is exactly FalsePlayer; every other player falls through to the normal lookup.
 */
package EltaVio.GroupID.presence.mixin.client;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the fake player model render as a "wide" (Steve) player model.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class FalsePlayerWideModelMixin {
    @Inject(method = "getModelName", at = @At("HEAD"), cancellable = true)
    private void presence$forceWideModel(CallbackInfoReturnable<String> cir) {
        AbstractClientPlayer self = (AbstractClientPlayer) (Object) this;
        // Calling equals on the literal means a null name fails the check instead of throwing.
        if ("FalsePlayer".equals(self.m_36316_().getName())) {
            cir.setReturnValue("default");
        }
    }
}
