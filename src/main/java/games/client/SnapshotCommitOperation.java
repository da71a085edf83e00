/*
 * Remote operation holding a snapshot and a metadata change for the client's commitSnapshot.
 */
package games.client;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import com.google.android.gms.tasks.TaskCompletionSource;
import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class SnapshotCommitOperation implements RemoteOperation {
    public final Snapshot snapshot;
    public final SnapshotMetadataChange metadataChange;

    public SnapshotCommitOperation(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        this.snapshot = snapshot;
        this.metadataChange = metadataChange;
    }

    /**
     * The completion source is cast and passed on with both fields, so this operation sets no
     * result itself; commitAndClose builds it under number 6672.
     */
    @Override
    public final void accept(Object client, Object completion) {
        ((GamesServiceClient) client).commitSnapshot((TaskCompletionSource) completion, this.snapshot, this.metadataChange);
    }
}
