/*
 * Remote operation that carries a name and an int count to the client's incrementCount.
 */
package games.client;

import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class NotifyOperation implements RemoteOperation {
    public final String name;
    public final int count;

    public NotifyOperation(String name, int count) {
        this.name = name;
        this.count = count;
    }

    /**
     * Passes null as the first argument and never touches the completion source.
     */
    @Override
    public final void accept(Object client, Object completion) {
        ((GamesServiceClient) client).incrementCount(null, this.name, this.count);
    }
}
