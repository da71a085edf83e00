package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for the Play Games AchievementsClient: records unlocks and increments here. */
public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    /** Achievement ids unlocked, in order. */
    public static final List<String> unlocked = new ArrayList<String>();
    /** Steps added per achievement id. */
    public static final Map<String, Integer> steps = new HashMap<String, Integer>();

    public Task<Intent> getAchievementsIntent() {
        TaskCompletionSource<Intent> source = new TaskCompletionSource<Intent>();
        source.setResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
        return source.getTask();
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        Integer done = steps.get(id);
        // Adds with no ceiling; real achievements stop at their total steps and unlock.
        steps.put(id, (done == null ? 0 : done) + numSteps);
    }
}
