package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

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

        public SnapshotConflict getConflict() {
            return conflict;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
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

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }
    }

    /**
     * Ignores the conflict policy, since no conflict can arise here.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<DataOrConflict<Snapshot>>();
        if (!createIfNotFound && !Snapshot.exists(name)) {
            source.setException(new ApiException(new Status(SNAPSHOT_NOT_FOUND, "SNAPSHOT_NOT_FOUND")));
        } else {
            source.setResult(new DataOrConflict<Snapshot>(Snapshot.open(name), null));
        }
        return source.getTask();
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        TaskCompletionSource<SnapshotMetadata> source = new TaskCompletionSource<SnapshotMetadata>();
        // Writes straight into Snapshot.saved and completes at once; the real call uploads and may
        // fail.
        source.setResult(snapshot.commit(change));
        return source.getTask();
    }

    /** Closes the snapshot without saving its changes. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }

    /** Keeps the given snapshot as it stands and hands it back open. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<DataOrConflict<Snapshot>>();
        // Saves nothing and never reports a further conflict; the real call stores this snapshot
        // as the resolved version and may return a new conflict.
        source.setResult(new DataOrConflict<Snapshot>(snapshot, null));
        return source.getTask();
    }
}
