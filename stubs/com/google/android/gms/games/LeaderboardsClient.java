package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import b4.g_2;
import b4.h_2;

/** Stand-in for the Play Games LeaderboardsClient: records submitted scores here. */
public class LeaderboardsClient {
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    /** Scores submitted per leaderboard id, in order. */
    public static final Map<String, List<Long>> scores = new HashMap<String, List<Long>>();

    /** getAllLeaderboardsIntent */
    public g_2<Intent> h() {
        h_2<Intent> source = new h_2<Intent>();
        source.c(new Intent(ACTION_SHOW_ALL_LEADERBOARDS));
        return source.a();
    }

    /** submitScore */
    public void b(String leaderboardId, long score) {
        List<Long> list = scores.get(leaderboardId);
        if (list == null) {
            list = new ArrayList<Long>();
            scores.put(leaderboardId, list);
        }
        list.add(score);
    }
}
