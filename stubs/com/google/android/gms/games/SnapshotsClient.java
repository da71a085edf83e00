package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import b4.g_2;
import b4.h_2;

/**
 * Stand-in for the Play Games SnapshotsClient over the in-memory snapshots of Snapshot. One
 * process writes them, so opening never meets a conflict.
 */
public class SnapshotsClient {
    /** Status code SNAPSHOT_NOT_FOUND. */
    static final int SNAPSHOT_NOT_FOUND = 26570;

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        /** getConflict */
        public SnapshotConflict a() {
            return conflict;
        }

        /** getData */
        public T b() {
            return data;
        }

        /** isConflict */
        public boolean c() {
            return conflict != null;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot conflictingSnapshot;
        private final Snapshot snapshot;

        SnapshotConflict(String conflictId, Snapshot conflictingSnapshot, Snapshot snapshot) {
            this.conflictId = conflictId;
            this.conflictingSnapshot = conflictingSnapshot;
            this.snapshot = snapshot;
        }

        /** getConflictId */
        public String a() {
            return conflictId;
        }

        /** getConflictingSnapshot */
        public Snapshot b() {
            return conflictingSnapshot;
        }

        /** getSnapshot */
        public Snapshot c() {
            return snapshot;
        }
    }

    public g_2<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        h_2<DataOrConflict<Snapshot>> source = new h_2<DataOrConflict<Snapshot>>();
        if (!createIfNotFound && !Snapshot.exists(name)) {
            source.b(new ApiException(SNAPSHOT_NOT_FOUND, "SNAPSHOT_NOT_FOUND"));
        } else {
            source.c(new DataOrConflict<Snapshot>(Snapshot.open(name), null));
        }
        return source.a();
    }

    public g_2<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        h_2<SnapshotMetadata> source = new h_2<SnapshotMetadata>();
        source.c(snapshot.commit(change));
        return source.a();
    }

    /** Closes the snapshot without saving its changes. */
    public g_2<Void> discardAndClose(Snapshot snapshot) {
        h_2<Void> source = new h_2<Void>();
        source.c(null);
        return source.a();
    }

    /** Keeps the given snapshot as it stands and hands it back open. */
    public g_2<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        h_2<DataOrConflict<Snapshot>> source = new h_2<DataOrConflict<Snapshot>>();
        source.c(new DataOrConflict<Snapshot>(snapshot, null));
        return source.a();
    }
}
