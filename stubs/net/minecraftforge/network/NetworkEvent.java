// Stand-in for Forge's NetworkEvent (stubs/, not the real Forge): the context a message handler gets.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final Consumer<Runnable> mainThread;
        private final ServerPlayer sender;
        private boolean handled;

        public Context(Consumer<Runnable> mainThread, ServerPlayer sender) {
            this.mainThread = mainThread;
            this.sender = sender;
        }

        /** enqueueWork: runs the work on the receiving side's main thread */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            mainThread.accept(work);
            // Done at once; Forge's completes after the work runs.
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean value) { handled = value; }

        public boolean getPacketHandled() { return handled; }

        public ServerPlayer getSender() { return sender; }
    }
}
