/*
 * Hosts the match-three game: onCreate builds a full-screen RelativeLayout around a GameView GL
 * surface, and when uiHandler receives MSG_INIT_SERVICES it sets up Play Games, ads, analytics,
 * the overlays and the on-screen name field, in that order. Game state lives in static fields of
 * JewelBoard, GameRenderer and JewelMagicMenu, which this class reads and writes from dialogs,
 * Back handling and pause. High-score tables come either from local score preferences keyed by
 * mode or from a score server, fetched on a background thread into JewelMagicMenu's arrays with
 * progress in requestStatus. Bundles posted to messageHandler open dialogs or toggle the name
 * field.
 */
package com.ralrozo.jewelmagic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.StringTokenizer;

import ads.SyncManager;
import board.GameView;
import board.MoreGamesOverlay;
import board.PrivacyPolicyOverlay;
import gamehelper.GameHelper;
import render.SpriteDraw;


public class GameActivity extends Activity implements View.OnTouchListener,
		GameHelper.GameHelperListener {
	private static FirebaseAnalytics analytics;
	/**
	 * Measured root size in pixels; 0 until the global layout listener in onCreate runs, so
	 * scaleX, scaleY and the overlays give 0-based results if used before that.
	 */
	public static int screenWidth, screenHeight;
	public GLSurfaceView glSurface;
	/**
	 * Main-looper handler created in onCreate that reacts to MSG_INIT_SERVICES and MSG_QUIT.
	 */
	public static Handler uiHandler;
	public static SharedPreferences prefs;
	static SharedPreferences gameStatePrefs;
	private static SharedPreferences scorePrefs;
	/**
	 * Single editor over prefs, shared by callers that write menu settings.
	 */
	public static SharedPreferences.Editor prefsEditor;
	/**
	 * Level and score of slot 0 of the current mode's local table, filled by loadHighScores.
	 */
	static int bestLevel;
	static long bestScore;
	/**
	 * started turns true only after initServices and setupNameField have run; dialogShowing is set
	 * while one of this class's dialogs is open and keeps messageHandler from stacking alert
	 * dialogs; nameInputHidden forces the name field hidden.
	 */
	static boolean started, dialogShowing, nameInputHidden, pauseSettingsShown;
	/**
	 * gameMode picks the score table: 0 and 1 have their own keys, 2 to 4 use the ta5, ta10 and
	 * ta30 keys; other values leave loadHighScores untouched and send mode 0/0 to the server.
	 */
	static int timeAttackMinutes, savedGameMode, gameMode;

	// ///////////////Gamehelper components//////////
	public static GameHelper playHelper;
	public static GameRenderer gameEngine;
	/**
	 * Names of the three preference files: scores, menu settings and saved game state.
	 */
	private static final String SHARED_PREF_FILE_HIGH_SCORE = "scorePref";
	private static final String SHARED_PREF_FILE_MENU_STATE = "menuPref";
	private static final String SHARED_PREF_FILE_GAME_STATE = "gameStatePref";

	static final int MSG_INIT_SERVICES = 1;
	static final int MSG_QUIT = 3;
	/**
	 * Created by setupNameField and null before that, so the "game" message and onTouch need that
	 * setup to have run.
	 */
	public static EditText nameField;
	Context context;
	RelativeLayout rootLayout;

	/**
	 * Dispatches on the Bundle string "decide": "alert" opens the dialog whose id is in int
	 * "alert", unless one is already showing; "moves" opens the reshuffle dialog; "loaded" shows
	 * the online-score notice when onlineScoreEnabled; "game" syncs the name field's visibility.
	 * It runs on the main looper, so dialogs and view changes happen on the UI thread.
	 */
	Handler messageHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			String messageKind = msg.getData().getString("decide");
			if (messageKind.equals("alert")) {
				int dialogId;
				dialogId = msg.getData().getInt("alert");
				if (!dialogShowing)
					showGameDialog(dialogId);
			} else if (messageKind.equals("moves")) {
				showGameDialog(6);
			} else if (messageKind.equals("loaded")) {
				if (onlineScoreEnabled) {
					showOnlinePrompt();
				}
			} else if (messageKind.equals("game")) {
				// The name field shows only while the renderer is in state 1, the board is on
				// screen state 5 and nameInputHidden is false; in state 1 on any other board
				// screen its visibility is left as it was.
				if (GameRenderer.getState() == 1) {
					if (JewelBoard.getScreenState() == 5) {
						if (!nameInputHidden) {
							nameField.setVisibility(View.VISIBLE);
							nameField.bringToFront();
						} else
							nameField.setVisibility(View.INVISIBLE);
					}
				} else {
					nameField.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	// //////////////php scores///////
	public static int requestStatus = 0;
	/**
	 * Raw body of the last successful fetch, with each line followed by "\n".
	 */
	public static String responseBody;
	// Base of the score server's URLs; the system property points runs and tests elsewhere.
	public static String scoresUrl = System.getProperty("jewelmagic.scores.url",
			"https://scores.example/scores/");

	/**
	 * Read from "OnlineState" in setupNameField with default false, and cleared by the
	 * online-score notice's OK button.
	 */
	public boolean onlineScoreEnabled = true;
	private boolean resumeRequested = false;
	String playerName;
	long nextTimeout = 0;
	final long timeoutMillis = 604800;

	/**
	 * Returns whether the package com.android.vending is installed, relying on the
	 * NameNotFoundException that getPackageInfo throws for an unknown package.
	 */
	public static boolean isPlayStoreInstalled(Context _context) {
		try {
			_context.getPackageManager().getPackageInfo(
					"com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static boolean isSoundEnabled() {
		return soundEnabled;
	}

	/**
	 * Logs one "JewelMagic" analytics event with the text under key "Menu"; needs initServices to
	 * have run, since analytics is assigned there.
	 */
	public static void logMenuEvent(String event) {
		Bundle bundle = new Bundle();
		bundle.putString("Menu", event);
		analytics.logEvent("JewelMagic", bundle);
	}

	/**
	 * Same as logMenuEvent but under key "Game".
	 */
	public static void logGameEvent(String event) {
		Bundle bundle = new Bundle();
		bundle.putString("Game", event);
		analytics.logEvent("JewelMagic", bundle);
	}

	// ////////////////High Scores///////////////
	public static void fetchScores(final String requestUrl, boolean isUpdate) {
		// Blocking call; run it off the main thread, as fetchScoresAsync does. requestStatus ends
		// at 2 when results are in (an update's reply is empty), and 1 on any failure. All ten
		// slots are reset to defaults first, so slots the response does not fill keep "Player", 0
		// and 1.
		requestStatus = 0;
		// Next slot to fill from the response, advanced once per three lines.
		int index = 0;
		for (int j = 0; j < 10; j++) {
			JewelMagicMenu.playerNames[j] = "Player";
			JewelMagicMenu.playerScores[j] = 0;
			JewelMagicMenu.playerLevels[j] = 1;
		}
		if (isUpdate) {
			requestStatus = 2;

		}

			URL url;
			HttpURLConnection connection = null;
			try {
				url = new URL(requestUrl);
				connection = (HttpURLConnection) url.openConnection();
				// The query travels in the URL; nothing is written to the request body.
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(10000);
				connection.setDoInput(true);
				connection.setDoOutput(true);

				// Reading the input stream sends the request; HTTP error statuses throw an
				// IOException here and land in the catch.
				BufferedReader in = new BufferedReader(new InputStreamReader(
						connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = in.readLine()) != null) {
					sb.append(line).append("\n");
				}
				responseBody = sb.toString();
				if (responseBody.length() > 0) {
					requestStatus = 0;
				}

				// Each entry takes three lines in order: name, score, level. For a body
				// "Ann\n1500\n7\n", slot 0 becomes Ann, 1500, 7. A trailing entry missing a line,
				// or a non-numeric score or level, throws and leaves requestStatus at 1, with
				// earlier slots already filled.
				StringTokenizer st = new StringTokenizer(responseBody, "\n");

				while (st.hasMoreTokens()) {
					JewelMagicMenu.playerNames[index] = st.nextToken();
					JewelMagicMenu.playerScores[index] = Long.parseLong(st
							.nextToken());
					JewelMagicMenu.playerLevels[index] = Integer.parseInt(st
							.nextToken());

					index++;
				}
				requestStatus = 2;// received

			} catch (Exception e) {
				e.printStackTrace();
				requestStatus = 1;
				return;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}

	}

	/**
	 * Runs fetchScores on a new thread and returns at once; the outcome shows up only in
	 * requestStatus and JewelMagicMenu's arrays.
	 */
	public static void fetchScoresAsync(final String requestUrl,
			final boolean isUpdate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetchScores(requestUrl, isUpdate);
			}
		}).start();
	}

	/**
	 * Builds the server query for the current gameMode and fetches its top-ten list in the
	 * background with isUpdate false. gameMode maps to game_mode/sub_mode as 0 gives 0/0, 1 gives
	 * 2/0, 2 gives 1/0, 3 gives 1/1, 4 gives 1/2, any other value 0/0; gameMode 3 ends the query
	 * with game_mode=1&sub_mode=1&count=10&type=1.
	 */
	public static void uploadScores() {
		int modeParam = 0, subModeParam = 0;

		switch (gameMode) {
		case 1:
			modeParam = 2;
			subModeParam = 0;
			break;
		case 0:
			modeParam = 0;
			subModeParam = 0;
			break;
		case 2:
			modeParam = 1;
			subModeParam = 0;
			break;
		case 3:
			modeParam = 1;
			subModeParam = 1;
			break;
		case 4:
			modeParam = 1;
			subModeParam = 2;
			break;

		}

		// update=0 and count=10 are fixed; only game_mode, sub_mode and type vary between
		// requests.
		String scoreString = "update" + "=" + "0" + "&" + "game_id" + "="
				+ "200007" + "&" + "game_type" + "=" + "2" + "&" + "game_mode"
				+ "=" + modeParam + "&" + "sub_mode" + "=" + subModeParam + "&"
				+ "count" + "=" + "10" + "&" + "type" + "=" + "1";

		String versionName = "_v1";
		// The full URL is scoresUrl + "gamescore_jm_an_v1.php?" + the query, with spaces and
		// double quotes percent-encoded.
		fetchScoresAsync(
				scoresUrl + "gamescore_jm_an"
						+ versionName
						+ ".php"
						+ "?"
						+ scoreString.replace(" ", "%20").replace("\"",
								"%22"), false);
	}

	/**
	 * Same request as uploadScores except type=2 instead of type=1.
	 */
	public static void uploadScoresAlt() {
		int modeParam = 0, subModeParam = 0;

		switch (gameMode) {
		case 1:
			modeParam = 2;
			subModeParam = 0;
			break;
		case 0:
			modeParam = 0;
			subModeParam = 0;
			break;
		case 2:
			modeParam = 1;
			subModeParam = 0;
			break;
		case 3:
			modeParam = 1;
			subModeParam = 1;
			break;
		case 4:
			modeParam = 1;
			subModeParam = 2;
			break;

		}

		String scoreString = "update" + "=" + "0" + "&" + "game_id" + "="
				+ "200007" + "&" + "game_type" + "=" + "2" + "&" + "game_mode"
				+ "=" + modeParam + "&" + "sub_mode" + "=" + subModeParam + "&"
				+ "count" + "=" + "10" + "&" + "type" + "=" + "2";

		String versionName = "_v1";
		fetchScoresAsync(
				scoresUrl + "gamescore_jm_an"
						+ versionName
						+ ".php"
						+ "?"
						+ scoreString.replace(" ", "%20").replace("\"",
								"%22"), false);
	}

	/**
	 * Maps an x in a 320-wide layout to pixels, rounding to nearest; num * screenWidth is an int
	 * product before the float division. With screenWidth 720, scaleX(80) is 180.
	 */
	public static int scaleX(int num) {
		return (int) (0.5f + (num * screenWidth / 320.0f));
	}

	/**
	 * Same against a 480-tall layout: with screenHeight 1280, scaleY(190) is 190*1280/480 =
	 * 506.67, plus 0.5, truncated to 507.
	 */
	public static int scaleY(int num) {
		return (int) (0.5f + (num * screenHeight / 480.0f));
	}

	// Adler-32 checksum
	static int adler32(String input) {
		// Worked example: "a" (97) gives a = 98, b = 98, result (98 << 16) | 98 = 6422626; the
		// empty string gives 1.
		final int MOD_ADLER = 65521;
		int a = 1, b = 0;
		int length = input.length();

		for (int i = 0; i < length; i++) {
			a = (a + input.charAt(i)) % MOD_ADLER;
			b = (b + a) % MOD_ADLER;
		}

		return (b << 16) | a;
	}

	public static GameHelper getPlayHelper() {
		return playHelper;
	}

	/**
	 * Settings flags, filled by loadSettings from prefs.
	 */
	public static boolean musicEnabled, soundEnabled,
			onlineUpdateEnabled, plainModeEnabled;

	/**
	 * Fills JewelMagicMenu's ten name, score and level slots from scorePrefs for the current
	 * gameMode and sets bestLevel and bestScore from slot 0; runs only when useLocalScores is
	 * true. Keys are "fruited2v" + version + "_" + table + field + slot, and version 100 gives
	 * "1.0.0", so slot 3 of mode 0's scores is "fruited2v1.0.0_clscore3". Missing keys give
	 * "Player", 0 and 1. scorePrefs comes from setupNameField, which must run first; a gameMode
	 * outside 0 to 4 changes nothing.
	 */
	public static void loadHighScores() {
		if (JewelMagicMenu.useLocalScores) {
			String playerNameString;
			int version = 100;
			switch (gameMode) {
			// Mode 1 reads the "sp" keys.
			case 1:
				for (int j = 0; j < 10; j++) {
					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_spname" + j;

					JewelMagicMenu.playerNames[j] = scorePrefs.getString(
							playerNameString, "Player");

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_spscore" + j;
					JewelMagicMenu.playerScores[j] = scorePrefs.getLong(
							playerNameString, 0);

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_splevel" + j;
					JewelMagicMenu.playerLevels[j] = scorePrefs.getInt(
							playerNameString, 1);
					// bestLevel and bestScore repeat slot 0's reads, so they equal playerLevels[0]
					// and playerScores[0].
					if (j == 0) {
						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_splevel" + j;
						bestLevel = scorePrefs.getInt(playerNameString, 1);

						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_spscore" + j;
						bestScore = scorePrefs.getLong(playerNameString, 0);
					}
				}
				break;
			// Mode 0 reads the "cl" keys.
			case 0:
				for (int j = 0; j < 10; j++) {
					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_clname" + j;
					JewelMagicMenu.playerNames[j] = scorePrefs.getString(
							playerNameString, "Player");

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_clscore" + j;
					JewelMagicMenu.playerScores[j] = scorePrefs.getLong(
							playerNameString, 0);

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_cllevel" + j;
					JewelMagicMenu.playerLevels[j] = scorePrefs.getInt(
							playerNameString, 1);
					if (j == 0) {
						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_cllevel" + j;
						bestLevel = scorePrefs.getInt(playerNameString, 1);

						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_clscore" + j;
						bestScore = scorePrefs.getLong(playerNameString, 0);
					}
				}
				break;
			// Mode 2 reads the "ta5" keys.
			case 2:
				for (int j = 0; j < 10; j++) {
					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta5name" + j;
					JewelMagicMenu.playerNames[j] = scorePrefs.getString(
							playerNameString, "Player");

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta5score" + j;
					JewelMagicMenu.playerScores[j] = scorePrefs.getLong(
							playerNameString, 0);

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta5level" + j;
					JewelMagicMenu.playerLevels[j] = scorePrefs.getInt(
							playerNameString, 1);
					if (j == 0) {
						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_ta5level" + j;
						bestLevel = scorePrefs.getInt(playerNameString, 1);

						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_ta5score" + j;
						bestScore = scorePrefs.getLong(playerNameString, 0);
					}
				}
				break;
			// Mode 3 reads the "ta10" keys.
			case 3:
				for (int j = 0; j < 10; j++) {
					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta10name" + j;
					JewelMagicMenu.playerNames[j] = scorePrefs.getString(
							playerNameString, "Player");

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta10score" + j;
					JewelMagicMenu.playerScores[j] = scorePrefs.getLong(
							playerNameString, 0);

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta10level" + j;
					JewelMagicMenu.playerLevels[j] = scorePrefs.getInt(
							playerNameString, 1);
					if (j == 0) {
						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_ta10level" + j;
						bestLevel = scorePrefs.getInt(playerNameString, 1);

						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_ta10score" + j;
						bestScore = scorePrefs.getLong(playerNameString, 0);
					}
				}
				break;
			// Mode 4 reads the "ta30" keys.
			case 4:
				for (int j = 0; j < 10; j++) {
					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta30name" + j;
					JewelMagicMenu.playerNames[j] = scorePrefs.getString(
							playerNameString, "Player");

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta30score" + j;
					JewelMagicMenu.playerScores[j] = scorePrefs.getLong(
							playerNameString, 0);

					playerNameString = "fruited2";
					playerNameString = playerNameString + "v";
					playerNameString = playerNameString + (version / 100) + "."
							+ (version % 100 / 10) + "." + (version % 10)
							+ "_ta30level" + j;
					JewelMagicMenu.playerLevels[j] = scorePrefs.getInt(
							playerNameString, 1);
					if (j == 0) {
						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_ta30level" + j;
						bestLevel = scorePrefs.getInt(playerNameString, 1);

						playerNameString = "fruited2";
						playerNameString = playerNameString + "v";
						playerNameString = playerNameString + (version / 100)
								+ "." + (version % 100 / 10) + "."
								+ (version % 10) + "_ta30score" + j;
						bestScore = scorePrefs.getLong(playerNameString, 0);
					}
				}
				break;

			}
		}
	}

	/**
	 * Keys run from "fruited2v1.0.0_settings0" to "_settings3", the same 1.0.0 that version 100
	 * gives in loadHighScores. Music, sound and online update default on, plain mode off. Requires
	 * prefs from onCreate.
	 */
	public static void loadSettings() {
		musicEnabled = prefs.getBoolean("fruited2" + "v" + "1.0.0_settings"
				+ String.valueOf(0), true);
		soundEnabled = prefs.getBoolean("fruited2" + "v" + "1.0.0_settings"
				+ String.valueOf(1), true);
		onlineUpdateEnabled = prefs.getBoolean("fruited2" + "v" + "1.0.0_settings"
				+ String.valueOf(2), true);
		plainModeEnabled = prefs.getBoolean("fruited2" + "v" + "1.0.0_settings"
				+ String.valueOf(3), false);
	}

	public static int getTimeAttackMinutes() {
		return timeAttackMinutes;
	}

	public static boolean isOnlineUpdateEnabled() {
		return onlineUpdateEnabled;
	}

	public static boolean isPlainModeEnabled() {
		return plainModeEnabled;
	}

	/**
	 * Opens one of three dialogs by id: 6 is the no-moves notice, 5 the pause dialog, and any
	 * other id asks whether to continue a saved game, with the id passed on to startGame as the
	 * mode. dialogShowing is set while each is open and cleared by every button and cancel path.
	 */
	public void showGameDialog(final int id) { /* display a popup dialog */
		if (id == 6) {
			dialogShowing = true;
			new AlertDialog.Builder(this)
					.setMessage("No more moves left, Board will be shuffled ...")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
									dialogShowing = false;
									// On OK the board is unblocked, shuffled and its hints
									// cleared; cancelling only clears dialogShowing and skips the
									// shuffle.
									JewelBoard.inputBlocked = false;
									JewelBoard.shuffleBoard();
									JewelBoard.clearHints();

								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialogShowing = false;

						}
					}).show();
		} else if (id == 5) {
			dialogShowing = true;
			new AlertDialog.Builder(this)
					.setMessage("Game Paused")
					.setPositiveButton("Resume",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Resume and cancel both release timersFrozen and
									// inputBlocked.
									JewelBoard.timersFrozen = false;
									JewelBoard.inputBlocked = false;
									dialogShowing = false;
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							JewelBoard.timersFrozen = false;
							JewelBoard.inputBlocked = false;
							dialogShowing = false;
						}
					}).show();

		} else {
			dialogShowing = true;
			new AlertDialog.Builder(this)
					.setMessage("Do you want to Continue saved Game?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Yes continues the saved game, with newGame false.
									startGame(id, false);
									dialogShowing = false;

								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialogShowing = false;
									// With resumeRequested false, No starts a fresh game in that
									// mode and clears savedGameMode, except id 12, which goes to
									// menu screen 10 instead; with it true, No returns to menu
									// screen 0.
									if (!resumeRequested) {

										resumeRequested = false;
										if (id == 12) {
											JewelMagicMenu.setScreenId(10);
										} else {
											startGame(id, true);
											savedGameMode = 0;
										}
									} else {
										GameRenderer.setState(0);
										JewelMagicMenu.setScreenId(0);
										resumeRequested = false;
									}

								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Cancelling releases timers and input without starting or changing a
						// game.
						public void onCancel(DialogInterface dialog) {
							dialogShowing = false;
							JewelBoard.timersFrozen = false;
							JewelBoard.inputBlocked = false;
						}
					}).show();
		}

	}

	/**
	 * Shows the notice about online score upload; OK turns onlineScoreEnabled off and puts false
	 * under "OnlineState" in prefsEditor, the key setupNameField reads.
	 */
	public void showOnlinePrompt() {
		new AlertDialog.Builder(this)
				.setMessage(
						"Please Note :  For your convenience, the \" Online Score Update\" option in Settings screen has been switched on by default. If this option is on, your score information along with input name will be uploaded to our online score server to facilitate listing of top scores in \"High Scores\" screen.If you don't want to upload your score information to our online score server, please switch off this option.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onlineScoreEnabled = false;
						prefsEditor.putBoolean("OnlineState",
								onlineScoreEnabled);
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onSignInSucceeded() {

	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignOut() {

	}

	/**
	 * Opens the Play Games achievements screen for the last signed-in account with request code
	 * 5000; does nothing until initServices has created playHelper.
	 */
	@Override
	public void launchSignIn() {
		if (null == getPlayHelper())
			return;
		Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getAchievementsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						startActivityForResult(intent, 5000);
					}
				});

	}

	/**
	 * Opens the Play Games list of all leaderboards the same way, also with request code 5000.
	 */
	@Override
	public void launchSignInForced() {
		if (null == getPlayHelper())
			return;
		Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).getAllLeaderboardsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						startActivityForResult(intent, 5000);
					}
				});
	}

	// ///////////////////////////////Game Helper/////////////////////

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		// Results go to playHelper first, once it exists, then to the base class.
		if (null != getPlayHelper()) {
			getPlayHelper().onActivityResult(request, response, data);
		}
		super.onActivityResult(request, response, data);
	}

	/**
	 * Order matters: a shown interstitial swallows Back entirely, and the privacy overlay closes before
	 * any board timing is touched.
	 */
	@Override
	public void onBackPressed() {

		if (SyncManager.isAdShowing()) {
			return;
		}

		if (PrivacyPolicyOverlay.visible) {
			PrivacyPolicyOverlay.hide();
			return;
		}

		// Net effect sets endTime to deadlineTime and leaves deadlineTime unchanged. With current
		// 100 and deadline 80: elapsedAtPause 20, deadline 80, endTime 80.
		JewelBoard.elapsedAtPause = JewelBoard.currentTime
				- JewelBoard.deadlineTime;
		JewelBoard.deadlineTime = JewelBoard.currentTime
				- JewelBoard.elapsedAtPause;
		JewelBoard.endTime = JewelBoard.currentTime - JewelBoard.elapsedAtPause;
		JewelBoard.inputBlocked = true;
		JewelBoard.timersFrozen = true;

		// In renderer state 2, Back does nothing beyond the freeze above.
		if (GameRenderer.getState() == 2) {
			return;
		}
		// Menu state: a shown more-games overlay closes first; on menu screen 0 Back moves to
		// screen 100; any other screen is handed to GameRenderer.onBackPressed.
		if (GameRenderer.getState() == 0) {
			if (MoreGamesOverlay.isShown()) {
				MoreGamesOverlay.hide();
				return;
			} else {
				if (JewelMagicMenu.getScreenId() == 0) {
					JewelMagicMenu.setScreenId(100);
				} else {
					GameRenderer.onBackPressed();
				}
			}
		} else {
			// In game, Back acts only when no animation, drag, game-over or board-ready flag is
			// set; otherwise it stops after the freeze.
			if (!JewelBoard.endFlightActive && !JewelBoard.gameOver
					&& !JewelBoard.swapAnimating && !JewelBoard.boardReady
					&& !JewelBoard.gemsFalling && !JewelBoard.bombFlightActive
					&& !JewelBoard.lineBlastActive && !JewelBoard.dragging) {
				switch (JewelBoard.getScreenState()) {
				// Board screen 2 asks to quit: Yes returns to the menu and sets board state 2, No
				// and cancel release the freeze.
				case 2:
					dialogShowing = true;
					new AlertDialog.Builder(this)
							.setMessage("Do you want to quit current game?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialogShowing = false;
											dialog.dismiss();
											GameRenderer.setState(0);
											JewelMagicMenu.setScreenId(0);
											JewelBoard.setState(2);
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialogShowing = false;
											dialog.dismiss();
											JewelBoard.timersFrozen = false;
											JewelBoard.inputBlocked = false;
										}
									})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									dialogShowing = false;
									JewelBoard.timersFrozen = false;
									JewelBoard.inputBlocked = false;
								}
							}).show();
					break;
				case 3:
					// pauseSettingsShown swallows exactly one Back press and is reset by it.
					if (pauseSettingsShown)
						pauseSettingsShown = false;
					else {

						// Otherwise the board goes to state 2 with its current mode reapplied as a
						// continued game, then timers and input are released and
						// JewelBoard.onlineUpdateEnabled is refreshed from the loaded setting.
						int boardMode = JewelBoard.getGameMode();
						JewelBoard.setState(2);
						JewelBoard.setMode(boardMode, false);
						JewelBoard.timersFrozen = false;
						JewelBoard.inputBlocked = false;
						JewelBoard.onlineUpdateEnabled = isOnlineUpdateEnabled();
					}
					break;
				}

			}
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.init(this);
		// Stays false until uiHandler handles MSG_INIT_SERVICES.
		started = false;

		Window window = getWindow();

		// On Android 9 and up the window never extends into a display cutout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams windowParams = window.getAttributes();
			windowParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			window.setAttributes(windowParams);
		}

		// Android 11 and up hide status and navigation bars through the insets controller, showing
		// them briefly on swipe; older versions use the immersive-sticky flags, which
		// onWindowFocusChanged reapplies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(),
					getWindow().getDecorView());
			controller.hide(WindowInsetsCompat.Type.statusBars()
					| WindowInsetsCompat.Type.navigationBars());
			controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
		} else {
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| // hide status bar
							View.SYSTEM_UI_FLAG_LOW_PROFILE
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		rootLayout.setLayoutParams(params);
		// Measures the root once after its first layout, then removes itself; this is where
		// screenWidth and screenHeight get their values and SpriteDraw learns the size.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						rootLayout.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						screenHeight = rootLayout.getMeasuredHeight();
						screenWidth = rootLayout.getMeasuredWidth();

						SpriteDraw.setOrientation(screenWidth, screenHeight,
								0.0F);
					}
				});

		glSurface = new GameView(this, this);
		// Asks the GL surface to keep its EGL context across pause, so GL resources can survive
		// going to the background.
		glSurface.setPreserveEGLContextOnPause(true);
		rootLayout.addView(glSurface);

		setContentView(rootLayout);
		dialogShowing = false;

		// The menu-state file; loadSettings and the "OnlineState" flag read from it.
		prefs = getSharedPreferences(SHARED_PREF_FILE_MENU_STATE,
				Context.MODE_PRIVATE);

		prefsEditor = prefs.edit();

		// MSG_INIT_SERVICES runs initServices before setupNameField; both use screenWidth and
		// screenHeight, which hold 0 until the layout listener above runs.
		uiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_INIT_SERVICES) {
					initServices();
					setupNameField();
					started = true;

				}

				if (msg.what == MSG_QUIT) {
					finish();
				}
			}

		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once the activity is destroyed, so static state such as scores,
		// settings and the board starts fresh on the next launch.
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pauses only while playing, renderer state 1, on board screen 2.
		if (GameRenderer.getState() == 1) {
			if (JewelBoard.getScreenState() == 2) {
				gameEngine.pauseGame();

			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Selects the whole name on each touch so typing replaces it; returning false lets the
	 * EditText handle the touch as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		nameField.selectAll();
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example after a dialog or the keyboard closes, reapplies the
		// immersive flags the system may have cleared.
		if (hasFocus) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| // hide status bar
									View.SYSTEM_UI_FLAG_LOW_PROFILE
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	/**
	 * Applies the mode first, then switches the renderer to state 1 and the board to state 0,
	 * holding touchPending true for that span; newGame false continues a saved game of that type.
	 */
	public void startGame(int type, boolean newGame) {
		GameRenderer.touchPending = true;
		JewelBoard.setMode(type, newGame);
		GameRenderer.setState(1);
		JewelBoard.setState(0);
		GameRenderer.touchPending = false;
	}

	/**
	 * Besides the name field, this routes the volume keys to the music stream, opens the
	 * game-state and score preference files and ends with loadSettings.
	 */
	protected void setupNameField() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		gameStatePrefs = getSharedPreferences(SHARED_PREF_FILE_GAME_STATE,
				Context.MODE_PRIVATE);
		scorePrefs = getSharedPreferences(SHARED_PREF_FILE_HIGH_SCORE,
				Context.MODE_PRIVATE);

		// The stored name, default "Player", fills the field.
		playerName = scorePrefs.getString("fruited2" + "v" + "1.0.0"
				+ "_playername", "Player");

		onlineScoreEnabled = prefs.getBoolean("OnlineState", false);

		nextTimeout = prefs.getLong("fruited2" + "v" + "1.0.0"
				+ "_cn_newtimeout", 0);
		nameField = new EditText(this);
		nameField.setId(0);
		// Placed in the 320x480 design grid: 160 wide at x 80, so centred, and 40 tall at y 190;
		// on a 720-wide screen that is 360 pixels wide from x 180.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = scaleX(80);
		params.topMargin = scaleY(190);
		params.width = scaleX(160);
		params.height = scaleY(40);
		nameField.setLayoutParams(params);
		nameField.setVisibility(View.INVISIBLE);

		nameField.setMaxLines(1);
		nameField.setSingleLine();
		// Text size goes through scaleX too, so it tracks screen width: 9 becomes 20 at 720 wide.
		nameField.setTextSize(scaleX(9));
		nameField.setTextColor(Color.DKGRAY);
		nameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		nameField.setGravity(Gravity.CENTER);
		nameField.setOnTouchListener(this);
		InputFilter[] fArray = new InputFilter[1];
		// At most 8 characters.
		fArray[0] = new InputFilter.LengthFilter(8);
		nameField.setFilters(fArray);
		// Suggestions off, so the keyboard does not propose words for a name.
		nameField.setInputType(nameField.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_VARIATION_FILTER);

		nameField.setText(playerName);
		rootLayout.addView(nameField);
		loadSettings();
	}

	public Handler getHandler() {
		return messageHandler;
	}

	/**
	 * Call order: crash hook, GameHelper, ads, analytics, first menu event, then the two overlays
	 * sized from the measured screen.
	 */
	protected void initServices() {

		final Thread.UncaughtExceptionHandler previousHandler = Thread
				.getDefaultUncaughtExceptionHandler();

		// Exceptions from threads whose names start with "AdWorker" are only logged; others go to
		// the handler installed before, or are rethrown wrapped when there was none.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable exception) {
					if (thread.getName().startsWith("AdWorker")) {
							Log.w("ADMOB","AdWorker thread thrown an exception.",exception);
					} else {
							if (previousHandler != null) {
									previousHandler.uncaughtException(thread,exception);
							} else {
							throw new RuntimeException("No default uncaught exception handler.", exception);
							}
					}
			}
	});
		
		// From here getPlayHelper is non-null, which enables launchSignIn, launchSignInForced and
		// result forwarding in onActivityResult.
		playHelper = new GameHelper(this);
		getPlayHelper().setup(getPlayHelper(), 3, true,true, "");

		playHelper.setListener(this);

		SyncManager.initAds(this, "ca-app-pub-0000000000000000/0000000000", "");
		// /////////Analytics setup///////////////
		analytics = FirebaseAnalytics.getInstance(this);
		// analytics was just assigned, so this is the earliest point logMenuEvent can run.
		logMenuEvent("MAINMENU");

		// Both overlays attach to rootLayout using the size measured by the layout listener.
		MoreGamesOverlay.build(
		        this,
		        R.drawable.btn_close,
				R.drawable.moregame_title, rootLayout, screenWidth, screenHeight);
		PrivacyPolicyOverlay
				.build(this,
					rootLayout, screenWidth, screenHeight);
	}

}
