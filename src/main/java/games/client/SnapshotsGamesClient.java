package games.client;

import android.content.Context;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import com.google.android.gms.tasks.Task;
import e3.GamesApi;

public final class SnapshotsGamesClient extends GamesClientBase implements SnapshotsClient {
    public SnapshotsGamesClient(Context context, GamesApi.Options options) {
        super(context, options);
    }

    /**
     * The caller's metadata change is passed through unchanged, unlike resolveConflict, which
     * rebuilds one.
     */
    @Override
    public final Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        return q(d_2.a().b(new SnapshotCommitOperation(snapshot, metadataChange)).e(6672).a());
    }

    @Override
    public final Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveConflict(String name, Snapshot snapshot) {
        // The metadata change is built from the metadata returned by getMetadata, and the unique
        // name comes from that same object.
        SnapshotMetadata metadata = snapshot.getMetadata();
        SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
        builder.fromMetadata(metadata);
        SnapshotMetadataChange metadataChange = builder.build();
        String uniqueName = metadata.getUniqueName();
        SnapshotContents contents = snapshot.getSnapshotContents();
        // The save carries the given name, that unique name, the rebuilt metadata change and the
        // contents from getSnapshotContents.
        return q(d_2.a().b(new SnapshotSaveOperation(name, uniqueName, metadataChange, contents)).e(6675).a());
    }

    @Override
    public final Task<SnapshotsClient.DataOrConflict<Snapshot>> open(String name, boolean createIfMissing, int resolutionPolicy) {
        return q(d_2.a().b(new SnapshotLoadOperation(name, createIfMissing, resolutionPolicy)).e(6671).a());
    }
}
