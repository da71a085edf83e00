package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Play services CampaignTrackingReceiver: logs and keeps each install referrer. */
public class CampaignTrackingReceiver extends BroadcastReceiver {
    /** Referrers received, in order. */
    public static final List<String> referrers = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i("CampaignTrackingReceiver", "install referrer " + referrer);
        referrers.add(referrer);
    }
}
