/*
 * Remote operation holding a name, a unique name, a metadata change and contents, all forwarded to
 * the client's saveSnapshot.
 */
package games.client;

import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import com.google.android.gms.tasks.TaskCompletionSource;
import h3.GamesServiceClient;
import k2.RemoteOperation;

public final class SnapshotSaveOperation implements RemoteOperation {
    public final String name;
    public final String uniqueName;
    public final SnapshotMetadataChange metadataChange;
    public final SnapshotContents contents;

    public SnapshotSaveOperation(String name, String uniqueName, SnapshotMetadataChange metadataChange, SnapshotContents contents) {
        this.name = name;
        this.uniqueName = uniqueName;
        this.metadataChange = metadataChange;
        this.contents = contents;
    }

    /**
     * The completion source goes first, then the four fields in declaration order; resolveConflict
     * builds this operation with the unique name and metadata change taken from the snapshot's own
     * metadata.
     */
    @Override
    public final void accept(Object client, Object completion) {
        ((GamesServiceClient) client).saveSnapshot((TaskCompletionSource) completion, this.name, this.uniqueName, this.metadataChange, this.contents);
    }
}
