package com.ralrozo.jewelmagic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ads.InterstitialAdManager;
import gamehelper.CloudSaveManager;
import gamehelper.GameHelper;
import games.client.CounterFlusher;
import scoreserver.ScoreServer;

/**
 * The rules the service jobs rest on: the score reply, the ad load's retry wait, the sign-in cancel counting and
 * failure report, the cloud restore's value types, the counter flush.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/** A full list fills all ten slots best first, a short one leaves defaults, a bad number fails the fetch. */
	@Test
	public void scoreReplyIsReadIntoTheLists() throws Exception {
		ScoreServer server = new ScoreServer();
		String url = "http://127.0.0.1:" + server.start(0) + "/scores/gamescore_jm_an_v1.php?update=0&count=10&sub_mode=0&game_mode=";
		for (int i = 1; i <= 12; i++) server.add(0, 0, 1, new ScoreServer.Entry("P" + i, i * 100, i));
		GameActivity.fetchScores(url + "0&type=1", false);
		assertEquals(2, GameActivity.requestStatus);
		assertEquals("P12", JewelMagicMenu.playerNames[0]);
		assertEquals(300, JewelMagicMenu.playerScores[9]);
		assertEquals(3, JewelMagicMenu.playerLevels[9]);
		server.add(2, 0, 1, new ScoreServer.Entry("Ann", 50, 2));
		GameActivity.fetchScores(url + "2&type=1", false);
		assertEquals(2, GameActivity.requestStatus);
		assertEquals("Ann", JewelMagicMenu.playerNames[0]);
		assertEquals("Player", JewelMagicMenu.playerNames[1]);
		assertEquals(0, JewelMagicMenu.playerScores[1]);
		assertEquals(1, JewelMagicMenu.playerLevels[1]);
		server.add(1, 0, 2, new ScoreServer.Entry("Eve\nlots", 70, 1));
		GameActivity.fetchScores(url + "1&type=2", false);
		assertEquals(1, GameActivity.requestStatus);
		server.stop();
	}

	/** No load in the first three minutes; after a no fill the next load waits a minute. */
	@Test
	public void adLoadWaitsAfterNoFill() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		GameActivity.prefs = context.getSharedPreferences("menuPref", 0);
		GameActivity.prefs.edit().putLong("firstAdTime", System.currentTimeMillis()).commit();
		InterstitialAdManager.init(context, "unit", "");
		InterstitialAdManager ads = InterstitialAdManager.getInstance();
		ads.showAd(context);
		assertEquals(0, ads.mLoadAttempts);
		GameActivity.prefs.edit().putLong("firstAdTime", 0).commit();
		ads.showAd(context);
		assertEquals(1, ads.mLoadAttempts);
		ads.showAd(context);
		assertEquals(1, ads.mLoadAttempts);
		java.lang.reflect.Field failure = InterstitialAdManager.class.getDeclaredField("sLastFailureTimestamp");
		failure.setAccessible(true);
		failure.setLong(null, System.currentTimeMillis() - 61000);
		ads.showAd(context);
		assertEquals(2, ads.mLoadAttempts);
	}

	/** After the set number of cancelled sign-in screens a reconnect stops asking; a user's sign-in asks again. */
	@Test
	public void signInStopsAskingAfterTheSetNumberOfCancels() {
		Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
		GameHelper helper = new GameHelper(activity);
		helper.setup(helper, 3, true, true, "");
		helper.signIn();
		// Task listeners run on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			assertEquals(9004, shadow.getNextStartedActivityForResult().requestCode);
			helper.onActivityResult(9004, Activity.RESULT_CANCELED, null);
			helper.onActivityResult(9004, 10001, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(shadow.getNextStartedActivityForResult());
		helper.signIn();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9004, shadow.getNextStartedActivityForResult().requestCode);
	}

	/** A sign-in whose connection result has no resolution gives up and tells the listener it failed. */
	@Test
	public void signInThatGivesUpTellsTheListener() throws Exception {
		Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
		GameHelper helper = new GameHelper(activity);
		helper.setup(helper, 3, true, true, "");
		final int[] failed = {0};
		helper.setListener(new GameHelper.GameHelperListener() {
			public void onSignInFailed() { failed[0]++; }
			public void onSignInSucceeded() {}
			public void onSignOut() {}
			public void launchSignIn() {}
			public void launchSignInForced() {}
		});
		java.lang.reflect.Field result = GameHelper.class.getDeclaredField("connectionResult");
		result.setAccessible(true);
		result.set(helper, new ConnectionResult(4, null));
		helper.signIn();
		assertEquals(1, failed[0]);
	}

	/** A cloud restore keeps a long preference long, even when its value fits in an int. */
	@Test
	public void cloudRestoreKeepsALongPreferenceLong() throws Exception {
		AppContext.instance = null;
		Robolectric.buildActivity(GameActivity.class).setup();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("scrPref", 0);
		prefs.edit().putLong("best", 7000000000L).putInt("level", 3).commit();
		java.lang.reflect.Method restore = CloudSaveManager.class.getDeclaredMethod("restorePreferences", JSONObject.class);
		restore.setAccessible(true);
		restore.invoke(CloudSaveManager.getInstance(), new JSONObject("{\"best\":5,\"level\":4}"));
		assertEquals(5L, prefs.getLong("best", 0));
		assertEquals(4, prefs.getInt("level", 0));
	}

	/** A counter flusher's flush runs with no counts pending. */
	@Test
	public void counterFlushRunsWithNothingPending() {
		final int[] written = {0};
		new CounterFlusher() {
			protected void writeCount(String name, int count) { written[0]++; }
		}.flush();
		assertEquals(0, written[0]);
	}
}
