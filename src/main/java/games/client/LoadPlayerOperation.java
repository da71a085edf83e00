/*
 * Stateless remote operation that completes its task with the player intent from the games
 * service, handing a SecurityException to SecurityExceptionHandler together with the same
 * completion source.
 */
package games.client;

import com.google.android.gms.tasks.TaskCompletionSource;
import e3.SecurityExceptionHandler;
import h3.GamesService;
import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class LoadPlayerOperation implements RemoteOperation {
    public static final LoadPlayerOperation INSTANCE = new LoadPlayerOperation();

    private LoadPlayerOperation() {
    }

    @Override
    public final void accept(Object client, Object completion) {
        GamesServiceClient gamesClient = (GamesServiceClient) client;
        TaskCompletionSource source = (TaskCompletionSource) completion;
        // Only SecurityException is caught; any other exception from D() or getPlayerIntent
        // escapes accept.
        try {
            source.setResult(((GamesService) gamesClient.D()).getPlayerIntent());
        } catch (SecurityException e) {
            SecurityExceptionHandler.handle(source, e);
        }
    }
}
