// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    /** The stand-in dispatches on the main thread, so the work runs after the event, still in setup. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        host.ModLoader.enqueue(work);
        return CompletableFuture.completedFuture(null);
    }
}
