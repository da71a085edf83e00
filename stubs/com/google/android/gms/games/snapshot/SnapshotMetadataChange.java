package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/** Stand-in for Play Games SnapshotMetadataChange. */
public class SnapshotMetadataChange {
    final String description;
    final Long progressValue;

    SnapshotMetadataChange(String description, Long progressValue) {
        this.description = description;
        this.progressValue = progressValue;
    }

    public static final class Builder {
        private String description;
        private Long progressValue;

        public Builder setCoverImage(Bitmap coverImage) {
            // Drops the bitmap; the real builder keeps it as the cover image.
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            this.progressValue = progressValue;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description, progressValue);
        }
    }
}
