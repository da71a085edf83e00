package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** Stand-in for Play Games SnapshotContents: the bytes of an open snapshot. */
public class SnapshotContents {
    byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }
}
