/*
 * Reads the Google+ deep-link ID from the launching intent, builds an intent for the next screen,
 * starts it, and then finishes itself.
 */
package com.ralrozo.an.jewelmagic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.PlusShare;
import com.ralrozo.jewelmagic.GameActivity;

public class ParseDeepLinkActivity extends Activity {
	
	/**
	 * Compared case-insensitively with the deep-link ID in createTargetIntent.
	 */
	public static String linkScheme = "jewelmagic";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String value = PlusShare.getDeepLinkId(getIntent());
		System.out.println("seldeep"+value);
		Intent targetIntent = createTargetIntent(value);
		// createTargetIntent never returns null, so this check always passes.
		if(targetIntent != null) {
			startActivity(targetIntent);
		}
		finish();
	}

	private Intent createTargetIntent(String channel) {
		Intent intent = new Intent(); 
		
		
		// Calling equalsIgnoreCase on the constant tolerates a null channel, which falls to the
		// else branch; both branches open GameActivity.
		if(ParseDeepLinkActivity.linkScheme.equalsIgnoreCase(channel)
				) 
		{
			intent.setClass(getApplicationContext(), GameActivity.class);
		}
		else {
			//activity for no deeplink value.
			intent.setClass(getApplicationContext(), GameActivity.class);
		}
		return intent;
	}
}
