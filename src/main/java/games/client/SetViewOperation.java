/*
 * Remote operation holding a View, which it passes to the client's setViewForPopups before
 * completing its task with null.
 */
package games.client;

import android.view.View;

import com.google.android.gms.tasks.TaskCompletionSource;
import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class SetViewOperation implements RemoteOperation {
    public final View view;

    public SetViewOperation(View view) {
        this.view = view;
    }

    @Override
    public final void accept(Object client, Object completion) {
        View view = this.view;
        GamesServiceClient gamesClient = (GamesServiceClient) client;
        TaskCompletionSource source = (TaskCompletionSource) completion;
        gamesClient.setViewForPopups(view);
        // Reached only if setViewForPopups returns normally, so a throw leaves the task without a
        // result here.
        source.setResult(null);
    }
}
