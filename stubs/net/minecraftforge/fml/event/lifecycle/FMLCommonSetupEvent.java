// Stand-in for Forge's FMLCommonSetupEvent (stubs/, not the real Forge): posted on the mod bus once registries are filled.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    /** enqueueWork: runs the work on the loading thread, after the event */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Runs now; Forge defers it.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
