package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for the Play Games GamesClient. */
public class GamesClient {
    /** The view the games popups would show over. */
    public static View popupView;

    public Task<Void> setViewForPopups(View view) {
        popupView = view;
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }
}
