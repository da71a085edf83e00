/*
 * Keeps one process-wide reference to the game activity, set on the first init call. init must run
 * before getContext or getActivity, and its context must be a GameActivity.
 */
package com.ralrozo.jewelmagic;

import android.content.Context;

public class AppContext {
    public static AppContext instance = null;
    public static GameActivity activity;
 
    public AppContext (Context context) {
    	activity = (GameActivity)context;
        activity.context = context;
    } 
 
    public static Context getContext(){
        return activity.context;
    }
    
    public static GameActivity getActivity(){
        return activity;
    }
    
    public static void init(Context context) {
        if (instance == null) {
            instance = new AppContext(context);
        }
    }
}
