package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for the Play Games LeaderboardsClient: records submitted scores here. */
public class LeaderboardsClient {
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    /** Scores submitted per leaderboard id, in order. */
    public static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

    public Task<Intent> getAllLeaderboardsIntent() {
        TaskCompletionSource<Intent> source = new TaskCompletionSource<Intent>();
        source.setResult(new Intent(ACTION_SHOW_ALL_LEADERBOARDS));
        return source.getTask();
    }

    /**
     * Keeps every score in order; the real service keeps each player's best only.
     */
    public void submitScore(String leaderboardId, long score) {
        List<Long> list = scores.get(leaderboardId);
        if (list == null) {
            list = new ArrayList<Long>();
            scores.put(leaderboardId, list);
        }
        list.add(score);
    }
}
