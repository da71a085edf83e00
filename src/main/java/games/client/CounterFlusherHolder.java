/*
 * Forwards flush to whichever CounterFlusher the atomic reference currently holds and does nothing
 * when the reference is empty.
 */
package games.client;

import java.util.concurrent.atomic.AtomicReference;

public abstract class CounterFlusherHolder {
    private final AtomicReference holder = new AtomicReference();

    public final void flush() {
        // Reading the reference once into a local means a concurrent swap cannot change the target
        // between the null check and the call.
        CounterFlusher counterFlusher = (CounterFlusher) this.holder.get();
        if (counterFlusher != null) {
            counterFlusher.flush();
        }
    }
}
