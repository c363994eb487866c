/*
 * Intercepts world creation on the create-world screen. The first onCreate call is cancelled and
 * replaced by a PresenceWarningScreen. Its Yes callback sets a per-screen flag and calls onCreate
 * again through CreateWorldScreenAccessor, and its No callback opens a new TitleScreen. The second
 * call sees the flag and lets normal creation run.
 */
package EltaVio.GroupID.presence.mixin.client;

import EltaVio.GroupID.presence.client.PresenceWarningScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreateWorldScreen.class)
public class WorldLoadWarningMixin {

    /**
     * Once true, it stays true for the life of this screen instance, so only the first attempt is
     * intercepted.
     */
    @Unique
    private boolean presence$proceedClicked = false;

    @Inject(method = "onCreate", at = @At("HEAD"), cancellable = true)
    private void presence$onCreateWorld(CallbackInfo ci) {
        // already confirmed: let vanilla world creation run
        if (presence$proceedClicked) {
            return;
        }

        // cancel worldgen first
        ci.cancel();

        CreateWorldScreen self = (CreateWorldScreen) (Object) this;
        Minecraft.m_91087_().m_91152_(new PresenceWarningScreen(
                // if player picked Yes (proceed)
                () -> {
                    // This is set before onCreate is invoked again because that call re-enters
                    // this injection; without the flag it would open the warning again instead of
                    // creating the world.
                    presence$proceedClicked = true;
                    ((CreateWorldScreenAccessor) self).presence$invokeOnCreate();
                },
                // if player picked No (go back to main menu)
                () -> Minecraft.m_91087_().m_91152_(new TitleScreen())
        ));
    }
}
