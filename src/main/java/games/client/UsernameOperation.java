/*
 * Remote operation that carries a name to the client's submitName.
 */
package games.client;

import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class UsernameOperation implements RemoteOperation {
    public final String name;

    public UsernameOperation(String name) {
        this.name = name;
    }

    /**
     * Passes null as the first argument and leaves the completion source untouched.
     */
    @Override
    public final void accept(Object client, Object completion) {
        ((GamesServiceClient) client).submitName(null, this.name);
    }
}
