/*
 * Exposes the screen's onCreate method so mixin code can run world creation again after the
 * warning is accepted.
 */
package EltaVio.GroupID.presence.mixin.client;

import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CreateWorldScreen.class)
public interface CreateWorldScreenAccessor {
    @Invoker("onCreate")
    void presence$invokeOnCreate();
}
