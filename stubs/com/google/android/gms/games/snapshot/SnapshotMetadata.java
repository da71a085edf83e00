/*
 * Unlike Play Games, this stub lets callers read only the progress value, not the name or
 * description.
 */
package com.google.android.gms.games.snapshot;

/** Stand-in for Play Games SnapshotMetadata. */
public class SnapshotMetadata {
    final String uniqueName;
    final String description;
    final long progressValue;

    SnapshotMetadata(String uniqueName, String description, long progressValue) {
        this.uniqueName = uniqueName;
        this.description = description;
        this.progressValue = progressValue;
    }

    public long getProgressValue() {
        return progressValue;
    }
}
