/*
 * Buffers named counts and, on flush, hands each one to the subclass's writeCount, then empties
 * the buffer, all under one shared lock object.
 */
package games.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CounterFlusher {
    private HashMap counts = new HashMap();
    Object lock = new Object();

    // Hands every pending count to writeCount, then forgets them.
    public final void flush() {
        // Writing and clearing happen in one lock hold, so code that updates counts under the same
        // lock cannot add a value between them that is then cleared without being written.
        synchronized (this.lock) {
            for (Map.Entry entry : (Set<Map.Entry>) this.counts.entrySet()) {
                writeCount((String) entry.getKey(), ((AtomicInteger) entry.getValue()).get());
            }
            this.counts.clear();
        }
    }

    protected abstract void writeCount(String name, int count);
}
