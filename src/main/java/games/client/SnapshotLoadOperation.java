/*
 * Remote operation holding the arguments for opening a snapshot by name, which it passes to the
 * client's loadSnapshot.
 */
package games.client;

import com.google.android.gms.tasks.TaskCompletionSource;
import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class SnapshotLoadOperation implements RemoteOperation {
    public final String name;
    public final boolean createIfMissing;
    public final int resolutionPolicy;

    public SnapshotLoadOperation(String name, boolean createIfMissing, int resolutionPolicy) {
        this.name = name;
        this.createIfMissing = createIfMissing;
        this.resolutionPolicy = resolutionPolicy;
    }

    /**
     * Forwards the completion source, then name, createIfMissing and resolutionPolicy in that
     * order; open tags the request 6671.
     */
    @Override
    public final void accept(Object client, Object completion) {
        ((GamesServiceClient) client).loadSnapshot((TaskCompletionSource) completion, this.name, this.createIfMissing, this.resolutionPolicy);
    }
}
