package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firebase Analytics: logs each event and keeps it in events. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /** Logged events, in order: name and parameters. */
    public static final List<Pair<String, Bundle>> events = new ArrayList<Pair<String, Bundle>>();

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
        events.add(new Pair<String, Bundle>(name, params));
    }
}
