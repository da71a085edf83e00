/*
 * On each broadcast, sets a one-time flag in the PREF_TRACK_INSTALL preferences, then passes the
 * same context and intent on to the Google Analytics campaign receiver.
 */
package com.ralrozo.an.jewelmagic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class MyInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		boolean isReferrerSet= context.getSharedPreferences("PREF_TRACK_INSTALL", 0)
			    .getBoolean("KEY_TRACK_INSTALL", false);
		// The flag only moves from false to true, and commit writes it synchronously before
		// forwarding.
		if (!isReferrerSet) {
			   SharedPreferences.Editor prefsEditor =context.getSharedPreferences("PREF_TRACK_INSTALL", 0).edit();;
			   prefsEditor.putBoolean("KEY_TRACK_INSTALL", true);
			   prefsEditor.commit();			
	     }
		// Forwarding happens whether or not the flag was already set.
		com.google.android.gms.analytics.CampaignTrackingReceiver ctr=new  CampaignTrackingReceiver();
		ctr.onReceive(context, intent);
	}

}
