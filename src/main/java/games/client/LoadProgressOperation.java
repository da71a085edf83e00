/*
 * Remote operation that carries a name and a long value to the client's submitProgress.
 */
package games.client;

import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class LoadProgressOperation implements RemoteOperation {
    public final String name;
    public final long value;

    public LoadProgressOperation(String name, long value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The completion source is unused and null is passed as the third argument, so nothing here
     * completes a task.
     */
    @Override
    public final void accept(Object client, Object completion) {
        ((GamesServiceClient) client).submitProgress(this.name, this.value, null);
    }
}
