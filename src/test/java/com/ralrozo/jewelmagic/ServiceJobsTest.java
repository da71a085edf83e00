/*
 * Plays the app's service paths as a user does: online score lists served by a local ScoreServer,
 * the More Games and privacy overlays, Rate it, Play Games sign-in with leaderboards and
 * achievements, interstitial loads, analytics events, the deep link, the install referrer and the
 * music service. Tests that need the running app call start first, which resets the intro and
 * context and clears the interstitial's last failure time. Results are read from the records those
 * classes keep, such as LeaderboardsClient.scores, AchievementsClient.unlocked,
 * FirebaseAnalytics.events and CampaignTrackingReceiver.referrers, and from the shadow of the
 * current activity.
 */
package com.ralrozo.jewelmagic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrozo.an.gllibrary.music.MusicService;
import com.ralrozo.an.jewelmagic.ParseDeepLinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.InterstitialAdManager;
import board.MoreGamesOverlay;
import board.PrivacyPolicyOverlay;
import scoreserver.ScoreServer;

/** The service jobs of issue 6, each played as a user plays it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	GameDriver app;
	/**
	 * Records the activities the current activity starts; a new one is made on each start.
	 */
	ShadowActivity shadow;

	void start() throws Exception {
		AppContext.instance = null;
		GameRenderer.introStep = 0;
		// The private static failure time is set to 0, so a failure left by an earlier test cannot
		// hold back the loads through the wait that follows a failure.
		java.lang.reflect.Field failure = InterstitialAdManager.class.getDeclaredField("sLastFailureTimestamp");
		failure.setAccessible(true);
		failure.setLong(null, 0);
		app = new GameDriver();
		assertTrue(app.framesUntilState(0, 2000));
		app.frame();
		shadow = shadowOf(app.activity);
	}

	/**
	 * Runs up to 300 frames until requestStatus equals status and returns whether it got there;
	 * the tests wait for 2 after a good fetch and 1 after a failed one.
	 */
	boolean untilStatus(int status) {
		for (int i = 0; i < 300 && GameActivity.requestStatus != status; i++) app.frame();
		return GameActivity.requestStatus == status;
	}

	String string(int id) {
		return app.activity.getString(id);
	}

	/** The URL the shown More Games overlay loaded last; the overlay is rootLayout's child at index. */
	String moreGamesUrl(int index) {
		// The overlay at index holds its WebView as the first child of its second child.
		ViewGroup holder = (ViewGroup) ((ViewGroup) app.activity.rootLayout.getChildAt(index)).getChildAt(1);
		return shadowOf((WebView) holder.getChildAt(0)).getLastLoadedUrl();
	}

	/** Job 9: the Online tab lists weekly, then monthly scores; a failed fetch offers Retry, which fetches again. */
	@Test
	public void onlineWeeklyMonthlyListsAndRetry() throws Exception {
		ScoreServer server = new ScoreServer();
		// Port 0 lets the server pick a free port; start returns that port and the URL is built
		// from it.
		GameActivity.scoresUrl = "http://127.0.0.1:" + server.start(0) + "/scores/";
		// Ann goes in the type 2 list, which the Online tab shows first, and Bob in type 1, which
		// the monthly button shows.
		server.add(0, 0, 2, new ScoreServer.Entry("Ann", 900, 4));
		server.add(0, 0, 1, new ScoreServer.Entry("Bob", 1200, 6));
		start();
		app.tap("highscoresButton");
		app.tap("localHighscoreButton");
		app.tap("classicButton");
		assertEquals(30, JewelMagicMenu.getScreenId());
		app.tap("onlineTabButton");
		assertTrue(untilStatus(2));
		assertEquals("Ann", JewelMagicMenu.playerNames[0]);
		assertEquals(900, JewelMagicMenu.playerScores[0]);
		app.tap("monthlyDkButton");
		assertTrue(untilStatus(2));
		assertEquals("Bob", JewelMagicMenu.playerNames[0]);
		assertEquals(6, JewelMagicMenu.playerLevels[0]);
		server.stop();
		// With the server stopped, the weekly fetch fails and status becomes 1.
		app.tap("weeklyDkButton");
		assertTrue(untilStatus(1));
		app.frame();
		assertTrue(JewelMagicMenu.connectionFailed);
		assertTrue(GameDriver.isActive(GameDriver.button("retryButton")));
		// The server restarts on a new free port, so the URL must be set again before Retry can
		// reach it.
		GameActivity.scoresUrl = "http://127.0.0.1:" + server.start(0) + "/scores/";
		app.tap("retryButton");
		assertTrue(untilStatus(2));
		assertEquals("Ann", JewelMagicMenu.playerNames[0]);
		server.stop();
	}

	/**
	 * Job 12: More Games and the privacy policy open from their buttons and close with Back or the close button;
	 * More Games loads the same page when the game is started again in the same session.
	 */
	@Test
	public void moreGamesAndPrivacyOverlaysOpenAndClose() throws Exception {
		start();
		// The child count before any overlay; each overlay adds one view and must take it away on
		// closing.
		int views = app.activity.rootLayout.getChildCount();
		app.tap("moreGamesButton");
		assertTrue(MoreGamesOverlay.isShown());
		assertEquals(views + 1, app.activity.rootLayout.getChildCount());
		String url = moreGamesUrl(views);
		app.back();
		assertFalse(MoreGamesOverlay.isShown());
		assertEquals(views, app.activity.rootLayout.getChildCount());
		assertEquals(0, JewelMagicMenu.getScreenId());
		app.tap("infoButton");
		app.tap("privacyButton");
		assertTrue(PrivacyPolicyOverlay.visible);
		assertSame(app.activity.rootLayout, PrivacyPolicyOverlay.container.getParent());
		// Child 1 of the container is the close button; clicking it hides the overlay and detaches
		// the container.
		PrivacyPolicyOverlay.container.getChildAt(1).performClick();
		assertFalse(PrivacyPolicyOverlay.visible);
		assertNull(PrivacyPolicyOverlay.container.getParent());
		// The overlay opens again so that Back can close it this time.
		app.tap("privacyButton");
		app.back();
		assertFalse(PrivacyPolicyOverlay.visible);
		assertEquals(views, app.activity.rootLayout.getChildCount());
		assertEquals(5, JewelMagicMenu.getScreenId());
		// A second start in the same test; More Games must load the same URL as the first time.
		start();
		app.tap("moreGamesButton");
		// The newest overlay is the last child of rootLayout.
		assertEquals(url, moreGamesUrl(app.activity.rootLayout.getChildCount() - 1));
	}

	/** Job 13: Rate it opens the store's page, or tells that there is no store. */
	@Test
	public void rateItOpensTheStoreOrTellsThereIsNone() throws Exception {
		start();
		app.tap("newGameButton");
		app.tap("rateItButton");
		assertEquals("market://details?id=com.ralrozo.an.jewelmagic", shadow.getNextStartedActivity().getDataString());
		// With checkActivities on, Robolectric fails a start that no activity resolves, so the tap
		// must show a toast instead of a started activity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		app.tap("rateItButton");
		assertNull(shadow.getNextStartedActivity());
		assertEquals("Playstore not Installed", ShadowToast.getTextOfLatestToast());
	}

	/** Job 14: not signed in, Leaderboard signs in; then the screens open; a finished game records its score and unlock. */
	@Test
	public void leaderboardsAndAchievementsThroughPlayGames() throws Exception {
		ScoreServer server = new ScoreServer();
		GameActivity.scoresUrl = "http://127.0.0.1:" + server.start(0) + "/scores/";
		start();
		// Signs out first, so the Leaderboard tap has to ask for sign-in.
		GoogleSignIn.getClient(app.activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
		app.tap("leaderboardButton");
		ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
		assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
		// 9004 is the request code the sign-in screen is started with.
		assertEquals(9004, signIn.requestCode);
		// Feeds back an OK result, as if the user had finished signing in.
		shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
		assertTrue(GameActivity.getPlayHelper().isConnected());
		app.tap("leaderboardButton");
		assertEquals(LeaderboardsClient.ACTION_SHOW_ALL_LEADERBOARDS, shadow.getNextStartedActivity().getAction());
		app.tap("achievementsButton");
		assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadow.getNextStartedActivity().getAction());
		app.tap("highscoresButton");
		app.tap("hsAchievementsButton");
		assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadow.getNextStartedActivity().getAction());
		// The highscore screen's Leaderboard leads to a mode choice, where score panic opens all
		// leaderboards.
		app.tap("hsLeaderboardButton");
		app.tap("scorePanicButton");
		assertEquals(LeaderboardsClient.ACTION_SHOW_ALL_LEADERBOARDS, shadow.getNextStartedActivity().getAction());
		app.back();
		app.back();
		app.tap("newGameButton");
		app.tap("timeAttackButton");
		app.tap("fiveMinButton");
		assertEquals(1, GameRenderer.gameState);
		// Ends the game by hand with no lives left and a score of 450; the next frame handles the
		// end.
		JewelBoard.livesLeft = 0;
		JewelBoard.classicScore = 450;
		JewelBoard.onGameEnd();
		app.frame();
		// The 450 goes to the five-minute time leaderboard, and the five-minute achievement is
		// unlocked.
		assertEquals(Arrays.asList(450L), LeaderboardsClient.scores.get(string(R.string.lead_Time_Min5)));
		assertTrue(AchievementsClient.unlocked.contains(string(R.string.ach_tim_5minmaster)));
		app.tap("submitNameButton");
		// The submitted name is sent in the background, so up to 300 frames run until the server's
		// mode 1, type 1 list holds it.
		for (int i = 0; i < 300 && server.get(1, 0, 1).isEmpty(); i++) app.frame();
		assertEquals(450, server.get(1, 0, 1).get(0).score);
		server.stop();
	}

	/** Job 16: menu navigation asks for an interstitial; after the stand-in's no fill the retry wait holds. */
	@Test
	public void menuNavigationAsksForAnInterstitial() throws Exception {
		start();
		InterstitialAdManager ads = InterstitialAdManager.getInstance();
		assertEquals(0, ads.mLoadAttempts);
		app.tap("infoButton");
		app.back();
		// The first round trip to Info asks for one load; it ends in no fill, so the second round
		// trip falls within the wait and asks for none.
		assertEquals(1, ads.mLoadAttempts);
		app.tap("infoButton");
		app.back();
		assertEquals(1, ads.mLoadAttempts);
	}

	/** Job 17: menu and game events reach analytics. */
	@Test
	public void menuAndGameEventsAreLogged() throws Exception {
		start();
		// Clears events logged during start, so only the steps below are counted.
		FirebaseAnalytics.events.clear();
		app.tap("highscoresButton");
		app.back();
		app.tap("newGameButton");
		app.tap("classicButton");
		List<String> logged = new ArrayList<String>();
		for (Pair<String, Bundle> e : FirebaseAnalytics.events) {
			assertEquals("JewelMagic", e.first);
			// Each event carries a Menu or a Game key, and the other defaults to empty, so the
			// join gives one string.
			logged.add(e.second.getString("Menu", "") + e.second.getString("Game", ""));
		}
		assertEquals(Arrays.asList("/HIGHSCORE", "/MAINMENU", "/Game-P-CL-L1"), logged);
	}

	/** Job 18: a jewelmagic:// link opens the game through ParseDeepLinkActivity. */
	@Test
	public void deepLinkOpensTheGame() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jewelmagic://play"));
		// The manifest must route a jewelmagic link to ParseDeepLinkActivity.
		assertEquals(ParseDeepLinkActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		// setup runs the activity's lifecycle, during which it starts GameActivity and finishes.
		ParseDeepLinkActivity activity = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).setup().get();
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Job 19: the install-referrer broadcast is marked and handed on. */
	@Test
	public void installReferrerIsMarkedAndHandedOn() {
		Context context = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to the app's own receivers.
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
				.putExtra("referrer", "utm_source=test"));
		// Idling the main looper lets the receiver run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(context.getSharedPreferences("PREF_TRACK_INSTALL", 0).getBoolean("KEY_TRACK_INSTALL", false));
		assertEquals(Arrays.asList("utm_source=test"), CampaignTrackingReceiver.referrers);
	}

	/** Job 20: the music service is declared and binds. */
	@Test
	public void musicServiceBinds() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(context, MusicService.class);
		// The service must be declared in the manifest.
		assertNotNull(context.getPackageManager().resolveService(intent, 0));
		MusicService service = Robolectric.buildService(MusicService.class, intent).create().get();
		assertTrue(service.onBind(intent) instanceof MusicService.LocalBinder);
	}
}
