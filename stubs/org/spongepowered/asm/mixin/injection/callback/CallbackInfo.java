// Stand-in for SpongePowered Mixin's CallbackInfo (stubs/, not the real library): lets an injected callback cancel the target method.
package org.spongepowered.asm.mixin.injection.callback;

import java.util.concurrent.CancellationException;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    /** @param name the target method's name; @param cancellable as the injection's {@code cancellable} attribute */
    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public String getId() { return name; }

    public boolean isCancellable() { return cancellable; }

    public boolean isCancelled() { return cancelled; }

    /** Like Mixin, cancelling a callback whose injection is not cancellable is an error. */
    public void cancel() {
        if (!cancellable) throw new CancellationException("The call " + name + " is not cancellable.");
        cancelled = true;
    }
}
