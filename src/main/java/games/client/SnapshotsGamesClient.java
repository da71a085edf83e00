package games.client;

import android.content.Context;

import com.google.android.gms.common.api.internal.d_2;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;

import com.google.android.gms.tasks.Task;
import e3.GamesApi;

public final class SnapshotsGamesClient extends GamesClientBase implements SnapshotsClient {
    public SnapshotsGamesClient(Context context, GamesApi.Options options) {
        super(context, options);
    }

    /**
     * The caller's metadata change is passed through unchanged, unlike f, which rebuilds one.
     */
    @Override
    public final Task<SnapshotMetadata> d(Snapshot snapshot, com.google.android.gms.games.snapshot.a_2 metadataChange) {
        return q(d_2.a().b(new SnapshotCommitOperation(snapshot, metadataChange)).e(6672).a());
    }

    @Override
    public final Task<SnapshotsClient.a_2<Snapshot>> f(String name, Snapshot snapshot) {
        // The metadata change is built from the metadata returned by getMetadata, and the unique name comes
        // from that same object.
        SnapshotMetadata metadata = snapshot.getMetadata();
        com.google.android.gms.games.snapshot.a_2.a_3 builder = new com.google.android.gms.games.snapshot.a_2.a_3();
        builder.b(metadata);
        com.google.android.gms.games.snapshot.a_2 metadataChange = builder.a();
        String uniqueName = metadata.w1();
        SnapshotContents contents = snapshot.getSnapshotContents();
        // The save carries the given name, that unique name, the rebuilt metadata change and the
        // contents from u1.
        return q(d_2.a().b(new SnapshotSaveOperation(name, uniqueName, metadataChange, contents)).e(6675).a());
    }

    @Override
    public final Task<SnapshotsClient.a_2<Snapshot>> k(String name, boolean createIfMissing, int resolutionPolicy) {
        return q(d_2.a().b(new SnapshotLoadOperation(name, createIfMissing, resolutionPolicy)).e(6671).a());
    }
}
