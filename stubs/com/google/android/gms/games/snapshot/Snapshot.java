package com.google.android.gms.games.snapshot;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Play Games Snapshot. The saved snapshots of this process are kept in memory,
 * by unique name.
 */
public class Snapshot {
    /** Committed snapshots by unique name. */
    public static final Map<String, Snapshot> saved = new HashMap<String, Snapshot>();

    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    Snapshot(SnapshotMetadata metadata, byte[] data) {
        this.metadata = metadata;
        this.contents = new SnapshotContents(data);
    }

    /** Opens the saved snapshot of that name: a copy to write, or a new empty one. */
    public static Snapshot open(String uniqueName) {
        Snapshot stored = saved.get(uniqueName);
        if (stored == null) {
            return new Snapshot(new SnapshotMetadata(uniqueName, null, 0), new byte[0]);
        }
        return new Snapshot(stored.metadata, stored.contents.data.clone());
    }

    /** Saves this snapshot's contents under its name with the changed metadata. */
    public SnapshotMetadata commit(SnapshotMetadataChange change) {
        SnapshotMetadata next = new SnapshotMetadata(metadata.uniqueName,
                change.description != null ? change.description : metadata.description,
                change.progressValue != null ? change.progressValue : metadata.progressValue);
        saved.put(metadata.uniqueName, new Snapshot(next, contents.data.clone()));
        return next;
    }

    /** Whether a snapshot of that name was ever committed. */
    public static boolean exists(String uniqueName) {
        return saved.containsKey(uniqueName);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
