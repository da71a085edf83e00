package com.google.android.gms.plus;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Play services PlusShare: reads the deep-link id from the intent, the extra
 * "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID" or else the scheme of the link data
 * (jewelmagic://...).
 */
public final class PlusShare {
    public static final String EXTRA_CONTENT_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";

    public static String getDeepLinkId(Intent intent) {
        String id = intent.getStringExtra(EXTRA_CONTENT_DEEP_LINK_ID);
        if (id == null) {
            Uri data = intent.getData();
            if (data != null) {
                id = data.getScheme();
            }
        }
        return id;
    }
}
