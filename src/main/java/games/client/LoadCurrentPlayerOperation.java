/*
 * Stateless remote operation that completes its task with the current-player intent, fetched from
 * the games service behind the client.
 */
package games.client;

import com.google.android.gms.tasks.TaskCompletionSource;
import h3.GamesService;
import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class LoadCurrentPlayerOperation implements RemoteOperation {
    public static final LoadCurrentPlayerOperation INSTANCE = new LoadCurrentPlayerOperation();

    private LoadCurrentPlayerOperation() {
    }

    @Override
    public final void accept(Object client, Object completion) {
        // The service comes from D() on the client, and nothing here catches exceptions, so a
        // failure escapes accept before setResult runs.
        GamesServiceClient gamesClient = (GamesServiceClient) client;
        ((TaskCompletionSource) completion).setResult(((GamesService) gamesClient.D()).getCurrentPlayerIntent());
    }
}
