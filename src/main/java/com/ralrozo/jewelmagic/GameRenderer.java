/*
 * Runs the game's GL render loop and touch handling, switching on gameState between the intro (2),
 * the menus (0) and play (1). Each frame, onDrawFrame draws the current state and then calls
 * updateMenuButtons or updateGameButtons. These clear the Jewel buttons and turn back on the set
 * that belongs to the current JewelMagicMenu screen id or JewelBoard phase. Touches arrive through
 * onTouch, which scales them, passes downs and ups to every button through dispatchTouch, and
 * drives the board, the level grid and the scrolling help and about screens. Button clicks come
 * back through onUpdate, which changes screen ids, board modes and stored preferences and sends
 * Bundles to the activity's Handler. Most state is static and shared with JewelMagicMenu,
 * JewelBoard and GameActivity, and createButtons must have run before menus are drawn or touches
 * are dispatched.
 */
package com.ralrozo.jewelmagic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ads.SyncManager;
import board.Listener;
import board.MoreGamesOverlay;
import board.PrivacyPolicyOverlay;
import board.SoundManager;
import board.Sprites;
import board.Wobble;
import render.SpriteDraw;

/*======================================================

Main driver of the game. It draws the intro, the menus and the game,
creates all buttons, handles their clicks and dispatches touch events.

======================================================*/

public class GameRenderer implements Listener, GLSurfaceView.Renderer {

    /**
     * Values used in this class are 0 for the menu, 1 for play and 2 for the intro. It starts at
     * 2, and onSurfaceCreated sets it back to 2, so onTouch ignores touches and onDrawFrame runs
     * drawIntro until intro step 3 switches to 0.
     */
    static int gameState = 2;
    /**
     * Set while JewelBoard handles a touch in onGameTouch, and cleared there and at the end of
     * dispatchTouch; onDrawFrame sleeps in 1 ms steps while it is true.
     */
    public static boolean touchPending = false;
    /**
     * True only while onDrawFrame is between taking its timestamp and finishing the drawing for
     * the frame.
     */
    public static boolean drawing = false;
    /**
     * The button fields below are created in createButtons and stay null until it runs. Being
     * public static, they can be reached from other classes without a renderer reference.
     */
    public static Jewel newGameButton;
    public static Jewel highscoresButton;
    public static Jewel settingsMenuButton;
    public static Jewel classicButton;
    public static Jewel scorePanicButton;
    public static Jewel timeAttackButton;
    public static Jewel continuousButton;
    public static Jewel fiveMinButton;
    public static Jewel tenMinButton;
    public static Jewel thirtyMinButton;
    public static Jewel hsLeaderboardButton;
    public static Jewel hsAchievementsButton;
    public static Jewel localHighscoreButton;
    public static Jewel settingsButton;
    public static Jewel selectScreenButton;
    public static Jewel mainMenuButton;
    public static Jewel pauseButton;
    public static Jewel nextButton;
    public static Jewel hintButton;
    public static Jewel resumeButton;
    public static Jewel onlineUpdateToggle;
    /**
     * The three toggles here, with plainModeToggle, carry the ids 0 to 3 rather than a drawable
     * id. updateMenuButtons and updateGameButtons draw an on or off sprite at each toggle's centre
     * from the stored preference.
     */
    public static Jewel specialSoundToggle, gameSoundToggle, plainModeToggle;

    private static Jewel scoreButton;
    private static Jewel submitNameButton;
    public static Jewel rateItButton;
    public static Jewel myPhoneTabButton;
    public static Jewel onlineTabButton;
    public static Jewel achievementsButton, leaderboardButton;
    public static Jewel exitButton, exitCancelButton, moreIgtButton;
    public static Jewel helpButton, aboutButton, privacyButton, gamePlayButton, gameModeButton;
    public static Jewel retryButton;
    public static Jewel moreGamesButton;
    private static boolean hasLoaded;
    /**
     * Chosen on screen 503. When true, the mode buttons on screen 3 and the duration buttons on
     * screen 32 open the leaderboard from GameActivity.getPlayHelper() instead of the local score
     * screens.
     */
    public static boolean showingLeaderboard = false;

    /**
     * The Gl and Dk buttons share two spots: updateMenuButtons shows weeklyGl with monthlyDk when
     * monthlyMode is false, and weeklyDk with monthlyGl when it is true. Only the Dk ids have a
     * case in onUpdate, so clicking the tab already selected just plays the click sound.
     */
    private Jewel weeklyGlButton;
    private Jewel monthlyGlButton;
    private Jewel weeklyDkButton;
    private Jewel monthlyDkButton;
    private Jewel infoButton;

    /**
     * Wall-clock time of the current frame, taken at the start of onDrawFrame and also used by
     * onTouch to stamp touches. lastFrameMillis holds the previous frame's value, because
     * updateFps copies nowMillis into it at the end of every frame.
     */
    static long nowMillis = 0;
    static long lastFrameMillis = 0;
    /**
     * fpsWindowStart and fpsFrameCount form a counting window of just over one second; fpsValue
     * keeps the rate from the last finished window.
     */
    private static long fpsWindowStart;
    private static int fpsFrameCount;
    private static double fpsValue;
    /**
     * Capacity of the one extra batch that onSurfaceCreated asks SpriteDraw to create.
     */
    private static final int MAX_BATCH_SIZE = 8000;

    /*-----------------
     * FPS debug counter
     *----------------*/
    private static int displayFps;

    /**
     * Reset every time the GL surface is created.
     */
    public static final Wobble resourceLoader = new Wobble();
    /**
     * Defaults to 5 and changes only when a touch down lands inside one of the nine cells of the
     * level grid on screen 101.
     */
    private static int selectedLevel = 5;
    /**
     * Static, so it holds the GameActivity passed to the most recent constructor call;
     * onSurfaceCreated takes the GL surface from it.
     */
    private static GameActivity activity;
    private final SplashScreen introLoader = new SplashScreen();


    /**
     * Not reset in onSurfaceCreated, so a recreated surface carries on the intro from whatever
     * step was reached.
     */
    static int introStep;
    private JewelMagicMenu menu;
    /**
     * Both are set to nowMillis on each touch down, so they hold the time of the last drawn frame,
     * not the event's own time.
     */
    public static double touchDownTime;
    public static double lastTouchTime;
    /**
     * Raw, unscaled y of the last menu touch, compared with each move to find the scroll direction
     * and distance. It is set to 0 after a move during play.
     */
    int lastTouchY = 0;
    /**
     * Added to JewelMagicMenu.helpScrollPos on each move over a help page. It is reset to 1 on
     * touch down and set to -5 or 5 by the direction of a move on screens 501 and 502.
     */
    float helpScrollStep;
    /**
     * Direction of the last move on a help page. It is not cleared on touch down, so the fling set
     * on release follows the last move, even for a plain tap.
     */
    private boolean scrollingUp = false;
    /**
     * Fraction from 0 to 1 passed to the tag drawing in intro step 1; it only grows and is clamped
     * at 1.
     */
    private float logoProgress = 0f;
    private final Wobble introBounce = new Wobble();
    public static Typeface fontPoetsen;
    private boolean ready;

    /**
     * One Bundle reused for every message sent to the activity's Handler. putString and putInt
     * overwrite keys but never remove them, so a key such as ads, put for one message, is still in
     * the Bundle for later ones.
     */
    Bundle extras;
    /**
     * Selects monthly over weekly online scores. It decides which upload call the retry button
     * makes and which tab pair updateMenuButtons shows.
     */
    private boolean monthlyMode = false;
    private static Message handlerMessage;

    /**
     * ctx must be a GameActivity, since it is cast without a check. The font is loaded from the
     * assets and init sets up menu and board data before any GL surface exists; the buttons are
     * not created here.
     */
    public GameRenderer(Context ctx) {
        activity = (GameActivity) ctx;
        this.menu = new JewelMagicMenu(ctx);
        this.ready = false;
        fontPoetsen = Typeface.createFromAsset(AppContext.getContext().getAssets(), "Fonts/PoetsenOne.ttf");
        init();
    }

    /*----------
     * Load the blue background texture.
     *---------*/
    private void loadBlueScreen() {
        // Loaded in onSurfaceCreated so that drawIntro has the background from its first frame;
        // the logo textures wait for intro step 0.
        SpriteDraw.loadSpriteFromResource(R.drawable.bluescreen);
    }

    /*----------
     * Load the textures of the intro logo
     *---------*/
    private void loadLogoTextures() {
        SpriteDraw.loadSpriteFromResource(R.drawable.tag);
        SpriteDraw.loadSpriteFromResource(R.drawable.logonotdot);
        SpriteDraw.loadSpriteFromResource(R.drawable.logowithdot);
        SpriteDraw.loadSpriteFromResource(R.drawable.dot);
    }


    /*------------------
     * code to handle back button presses
     *------------------*/
    public static void onBackPressed() {


        // In menu state, back moves one level up the screen tree: 50 and 51 go to the info screen
        // 5, and 501 and 502 go to help 50. 10 goes to 1, 3 to 503, 30 to 32 to 3, 320, 321 and
        // 323 to 32, and 101 to 10. Any other screen goes to 0.
        int state = GameRenderer.getState();
        int screenId;

        screenId = JewelMagicMenu.getScreenId();

        if (state == 0) { // when in menu mode
            if (screenId == 50) {           // if the user presses the back button when on the Help Screen
                JewelMagicMenu.setScreenId(5);          //go back to the info menu
                JewelMagicMenu.aboutScrollPaused = false;
                SyncManager.onNavigate(AppContext.getContext());
                // The /MAINMENU event is logged here even though the screen reached is the info
                // screen 5, not the main menu.
                GameActivity.logMenuEvent("/MAINMENU");

            } else if (screenId == 501) {   // If the user presses the back button on the game mode help screen
                // then go back to the help screen
                JewelMagicMenu.setScreenId(50);
                SyncManager.onNavigate(AppContext.getContext());


            } else if (screenId == 502) {
                JewelMagicMenu.setScreenId(50);
                SyncManager.onNavigate(AppContext.getContext());


            } else if (screenId == 51) {
                JewelMagicMenu.setScreenId(5);
                JewelMagicMenu.aboutScrollPaused = false;
                SyncManager.onNavigate(AppContext.getContext());
                // Log main menu view
                GameActivity.logMenuEvent("/MAINMENU");

            } else if (screenId == 10) {
                JewelMagicMenu.setScreenId(1);

            } else if (screenId == 3) {
                JewelMagicMenu.setScreenId(503);

            } else if ((screenId == 32) || (screenId == 30) || (screenId == 31)) {

                // Leaving a score list resets the online request status, returns to local scores
                // and clears the connection error, so the next list opened starts in local mode.
                GameActivity.requestStatus = 0;   //set requeststatus to 0
                JewelMagicMenu.useLocalScores = true;  //disable online scores
                JewelMagicMenu.connectionFailed = false; //disable connection failure
                JewelMagicMenu.setScreenId(3);
                SyncManager.onNavigate(AppContext.getContext());
            } else if ((screenId == 320) || (screenId == 321) || (screenId == 323)) {
                // Same reset as above, but this goes back from a single duration's score list to
                // the duration picker 32, without calling SyncManager.onNavigate.
                GameActivity.requestStatus = 0;   //set requeststatus to 0
                JewelMagicMenu.useLocalScores = true;  //disable online scores
                JewelMagicMenu.connectionFailed = false; //disable connection failure
                JewelMagicMenu.setScreenId(32);
            } else if (screenId == 101) {
                JewelMagicMenu.setScreenId(10);
            } else if (screenId == 2) {
                JewelMagicMenu.setScreenId(0);
                SyncManager.onNavigate(AppContext.getContext());
                GameActivity.logMenuEvent("/MAINMENU");
            } else {
                JewelMagicMenu.setScreenId(0);
                SyncManager.onNavigate(AppContext.getContext());
                GameActivity.logMenuEvent("/MAINMENU");
            }
        } else { // when playing game
            // During play, back only closes the pause settings panel; when that panel is already
            // hidden, nothing changes.
            if (GameActivity.pauseSettingsShown) {
                GameActivity.pauseSettingsShown = false;

            }

        }
    }

    /**
     * Called at the end of every onDrawFrame. Example: window start 10000, 62 frames counted and
     * now 11010 give 62 * 1000 / 1010 = 61.386, stored as 61.38 with displayFps 61. The count is
     * reset before the increment, so the frame that closes a window counts toward the next one.
     * With fpsWindowStart still 0, the first call closes a window at once with a rate of 0.
     */
    public static void updateFps() {
        long now = nowMillis;

        if ((now - fpsWindowStart) > 1000) {
            double frameRate = (double) (fpsFrameCount * 1000) / (now - fpsWindowStart);
            fpsFrameCount = 0;
            fpsWindowStart = now;
            fpsValue = (int) (frameRate * 100) / 100.0;
        }
        fpsFrameCount++;
        displayFps = (int) fpsValue;
        // Copying the time here, after the frame is drawn, lets the next frame's drawIntro and
        // JewelBoard.update measure the gap between two frames.
        lastFrameMillis = now;
    }

    /*--------
     * getters and setters
     *-------*/

    public static int getState() {
        return gameState;
    }

    public static int getSelectedLevel() {
        return selectedLevel;
    }

    /*---------
     * Draw the Intro splash sequence:
     *   step 0: load the logo textures
     *   step 1: animate the logo dot and fade in the tag
     *   step 2: run the SplashScreen
     *   step 3: switch to the menu
     *---------*/
    private void drawIntro() {

        // dt is the frame gap in seconds, and logoProgress grows by speed / 10 = 1.5 * dt per
        // frame. A 16 ms frame adds 0.024, so the tag reaches 1 after about 0.67 s.
        float dt = (nowMillis - lastFrameMillis) / 1000f;
        float speed = 15.0f * dt;
        // draw the blue background
        SpriteDraw.drawSpriteRaw(R.drawable.bluescreen, 0, 0, 320, 480, JewelMagicMenu.bgU0, JewelMagicMenu.bgV0, JewelMagicMenu.bgU1, JewelMagicMenu.bgV1);

        // Centres the empty sprite on (160, 240), the middle of the 320 by 480 area the background
        // fills; its screenX, screenY, scaledWidth and scaledHeight give the logo's position and
        // size.
        Sprites.emptyImage.setPosition(160, 240, 0.5f, 0.5f);

        switch (introStep) {
            case 0:

                // Step 0 lasts one frame: it loads the textures, switches to step 1 and draws the
                // complete logo once.
                loadLogoTextures();
                introStep = 1;
                SpriteDraw.drawSpriteRaw(R.drawable.logowithdot, Sprites.emptyImage.screenX(130), Sprites.emptyImage.screenY(90), Sprites.emptyImage.scaledWidth(160), Sprites.emptyImage.scaledHeight(105), 0, 0, 1, 1, 0.5f, 0.5f);
                break;
            case 1:
                logoProgress = logoProgress + (speed / 10.0f);

                if (logoProgress >= 1.0f) {
                    logoProgress = 1.0f;
                }

                // dotLift is subtracted from the dot's y, so a larger value draws the dot higher.
                // When introBounce reports phase 0 the step moves to 2, but this frame still draws
                // the logo, dot and tag.
                float dotLift = introBounce.wave(dt * 2, 50, 0.7f, 0.9f);

                if (introBounce.getPhase() == 0) {
                    introStep = 2;
                }
                float[] pos = SpriteDraw.drawSpriteEntry(R.drawable.logonotdot, false, Sprites.emptyImage.screenX(130), Sprites.emptyImage.screenY(90), Sprites.emptyImage.scaledWidth(160), Sprites.emptyImage.scaledHeight(105), 0, 0, 1, 1, 0.5f, 0.5f);
                // The dot is placed at fractions of pos[2] and pos[3] from pos, so it stays on the
                // logo wherever the logo is drawn. It is lifted by the bounce value dotLift.
                SpriteDraw.drawSpriteEntry(R.drawable.dot, true, pos[0] + (0.068f * pos[2]), pos[1] + (0.4f * pos[3]) - dotLift, 12, 12, 0.5f, 1f);
                SpriteDraw.drawSpriteEntry(R.drawable.tag, false, Sprites.emptyImage.screenX(130), pos[1] + (0.9f * pos[3]), Sprites.emptyImage.scaledWidth(160), Sprites.emptyImage.scaledHeight(16), 0, 0, 1, 1, logoProgress, 0.5f, 0.5f);
                break;
            case 2:
                // From step 2 on, every frame is handed to introLoader, which is updated before it
                // renders.
                introLoader.update();
                introLoader.render();
                break;
            case 3:
                // Switching gameState to the menu ends the intro: onDrawFrame stops calling
                // drawIntro and onTouch starts accepting touches.
                GameRenderer.gameState = 0; // menu
                break;
            default:
                break;
        }
    }

    /*---------
     * set the state of the game (menu or in game)
     *---------*/
    public static void setState(int state) {
        gameState = state;
    }


    /*---------
     * Pass a touch down or up to every button
     *---------*/
    private void dispatchTouch(float x, float y, int type) {
        // Every button field gets the event in this fixed order, whatever the screen is; only
        // ACTION_DOWN and ACTION_UP are passed on, and other actions just clear touchPending. Each
        // field is dereferenced, so createButtons must have run first.
        if (type == MotionEvent.ACTION_DOWN) {
            exitButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            exitCancelButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            moreIgtButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            hsLeaderboardButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            hsAchievementsButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            localHighscoreButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            submitNameButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            scoreButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            newGameButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            highscoresButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            settingsMenuButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            classicButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            scorePanicButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            timeAttackButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            continuousButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            fiveMinButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            tenMinButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            thirtyMinButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            helpButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            aboutButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            privacyButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            gameModeButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            gamePlayButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            resumeButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            mainMenuButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            settingsButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            nextButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            selectScreenButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            pauseButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            hintButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            myPhoneTabButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            onlineTabButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            weeklyGlButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            monthlyGlButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            weeklyDkButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            monthlyDkButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            gameSoundToggle.onTouch(x, y, MotionEvent.ACTION_DOWN);
            plainModeToggle.onTouch(x, y, MotionEvent.ACTION_DOWN);
            onlineUpdateToggle.onTouch(x, y, MotionEvent.ACTION_DOWN);
            specialSoundToggle.onTouch(x, y, MotionEvent.ACTION_DOWN);
            retryButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            rateItButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            infoButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            achievementsButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            leaderboardButton.onTouch(x, y, MotionEvent.ACTION_DOWN);
            moreGamesButton.onTouch(x, y, MotionEvent.ACTION_DOWN);

        }
        if (type == MotionEvent.ACTION_UP) {
            exitButton.onTouch(x, y, MotionEvent.ACTION_UP);
            exitCancelButton.onTouch(x, y, MotionEvent.ACTION_UP);
            moreIgtButton.onTouch(x, y, MotionEvent.ACTION_UP);
            hsLeaderboardButton.onTouch(x, y, MotionEvent.ACTION_UP);
            hsAchievementsButton.onTouch(x, y, MotionEvent.ACTION_UP);
            localHighscoreButton.onTouch(x, y, MotionEvent.ACTION_UP);
            submitNameButton.onTouch(x, y, MotionEvent.ACTION_UP);
            scoreButton.onTouch(x, y, MotionEvent.ACTION_UP);
            newGameButton.onTouch(x, y, MotionEvent.ACTION_UP);
            highscoresButton.onTouch(x, y, MotionEvent.ACTION_UP);
            settingsMenuButton.onTouch(x, y, MotionEvent.ACTION_UP);
            classicButton.onTouch(x, y, MotionEvent.ACTION_UP);
            scorePanicButton.onTouch(x, y, MotionEvent.ACTION_UP);
            timeAttackButton.onTouch(x, y, MotionEvent.ACTION_UP);
            continuousButton.onTouch(x, y, MotionEvent.ACTION_UP);
            fiveMinButton.onTouch(x, y, MotionEvent.ACTION_UP);
            tenMinButton.onTouch(x, y, MotionEvent.ACTION_UP);
            thirtyMinButton.onTouch(x, y, MotionEvent.ACTION_UP);
            helpButton.onTouch(x, y, MotionEvent.ACTION_UP);
            aboutButton.onTouch(x, y, MotionEvent.ACTION_UP);
            privacyButton.onTouch(x, y, MotionEvent.ACTION_UP);
            gameModeButton.onTouch(x, y, MotionEvent.ACTION_UP);
            gamePlayButton.onTouch(x, y, MotionEvent.ACTION_UP);
            resumeButton.onTouch(x, y, MotionEvent.ACTION_UP);
            mainMenuButton.onTouch(x, y, MotionEvent.ACTION_UP);
            settingsButton.onTouch(x, y, MotionEvent.ACTION_UP);
            nextButton.onTouch(x, y, MotionEvent.ACTION_UP);
            selectScreenButton.onTouch(x, y, MotionEvent.ACTION_UP);
            pauseButton.onTouch(x, y, MotionEvent.ACTION_UP);
            hintButton.onTouch(x, y, MotionEvent.ACTION_UP);
            myPhoneTabButton.onTouch(x, y, MotionEvent.ACTION_UP);
            onlineTabButton.onTouch(x, y, MotionEvent.ACTION_UP);
            weeklyGlButton.onTouch(x, y, MotionEvent.ACTION_UP);
            monthlyGlButton.onTouch(x, y, MotionEvent.ACTION_UP);
            weeklyDkButton.onTouch(x, y, MotionEvent.ACTION_UP);
            monthlyDkButton.onTouch(x, y, MotionEvent.ACTION_UP);
            gameSoundToggle.onTouch(x, y, MotionEvent.ACTION_UP);
            plainModeToggle.onTouch(x, y, MotionEvent.ACTION_UP);
            onlineUpdateToggle.onTouch(x, y, MotionEvent.ACTION_UP);
            specialSoundToggle.onTouch(x, y, MotionEvent.ACTION_UP);
            retryButton.onTouch(x, y, MotionEvent.ACTION_UP);
            rateItButton.onTouch(x, y, MotionEvent.ACTION_UP);
            infoButton.onTouch(x, y, MotionEvent.ACTION_UP);
            achievementsButton.onTouch(x, y, MotionEvent.ACTION_UP);
            leaderboardButton.onTouch(x, y, MotionEvent.ACTION_UP);
            moreGamesButton.onTouch(x, y, MotionEvent.ACTION_UP);

        }
        // Cleared here as well as in onGameTouch, after every button has seen the event.
        touchPending = false;
    }

    /*---------
     * Perform a certain function when a button is clicked
     *---------*/

    @Override
    public void onUpdate(Jewel jewel) {

        // Called back by every button whose listener is this renderer; it branches on
        // jewel.getId(), a drawable id, or 0 to 3 for the settings toggles. Screen and state
        // changes made here show on the next frame, when updateMenuButtons or updateGameButtons
        // recompute which buttons are active.
        int state;
        int screenId;
        int jewelId = 0;
        screenId = JewelMagicMenu.getScreenId();
        System.gc();

        // On button click play the click sound, except for the next button
        if (GameActivity.musicEnabled) {
            // The click sound follows musicEnabled, which the game sound toggle sets, and the next
            // button stays silent.
            if(!(jewel.getId()==R.drawable.fr2_next_btn)){
                SoundManager.playSound(R.raw.button_21);
            }

        }

        jewelId = jewel.getId();
        switch (jewelId) {
            case R.drawable.backbtn: // back button clicked
                state = GameRenderer.getState();
                // Same screen map as onBackPressed with two differences: screen 3 reaches the
                // final else and goes to 0 instead of 503, and leaving 50 does not clear
                // aboutScrollPaused.
                screenId = JewelMagicMenu.getScreenId();

                if (state == 0) { // when in menu mode
                    if (screenId == 50) {
                        JewelMagicMenu.setScreenId(5);
                        SyncManager.onNavigate(AppContext.getContext());
                        GameActivity.logMenuEvent("/MAINMENU");
                    } else if (screenId == 501) {
                        JewelMagicMenu.setScreenId(50);
                        SyncManager.onNavigate(AppContext.getContext());
                    } else if (screenId == 502) {
                        JewelMagicMenu.setScreenId(50);
                        SyncManager.onNavigate(AppContext.getContext());
                    } else if (screenId == 51) {
                        JewelMagicMenu.setScreenId(5);
                        JewelMagicMenu.aboutScrollPaused = false;
                        SyncManager.onNavigate(AppContext.getContext());
                        GameActivity.logMenuEvent("/MAINMENU");
                    } else if (screenId == 10) {
                        JewelMagicMenu.setScreenId(1);
                    } else if ((screenId == 32) || (screenId == 30) || (screenId == 31)) {
                        GameActivity.requestStatus = 0;
                        JewelMagicMenu.useLocalScores = true;
                        JewelMagicMenu.connectionFailed = false;
                        JewelMagicMenu.setScreenId(3);
                        SyncManager.onNavigate(AppContext.getContext());
                    } else if ((screenId == 320) || (screenId == 321) || (screenId == 323)) {
                        GameActivity.requestStatus = 0;
                        JewelMagicMenu.useLocalScores = true;
                        JewelMagicMenu.connectionFailed = false;
                        JewelMagicMenu.setScreenId(32);
                    } else if (screenId == 101) {
                        JewelMagicMenu.setScreenId(10);
                    } else if (screenId == 2) {
                        JewelMagicMenu.setScreenId(0);
                        SyncManager.onNavigate(AppContext.getContext());
                        GameActivity.logMenuEvent("/MAINMENU");
                    } else {
                        JewelMagicMenu.setScreenId(0);
                        SyncManager.onNavigate(AppContext.getContext());
                        GameActivity.logMenuEvent("/MAINMENU");
                    }
                } else if (GameActivity.pauseSettingsShown) { // when playing game
                    GameActivity.pauseSettingsShown = false;
                }
                break;

            case R.drawable.fr2newgame:
                // Puts the main menu button back at its pause-screen spot, because
                // updateGameButtons moves it to the end-screen spot on phase 5.
                mainMenuButton.placeCentered(60, 280, 200, 50, 0, 0);
                JewelMagicMenu.setScreenId(1);
                GameActivity.dialogShowing = false;
                break;

            case R.drawable.fr2classic_130x80: // select game mode

                screenId = JewelMagicMenu.getScreenId();

                if (screenId == 1) {
                    // On the mode picker, screen 1, a nonzero value stored under this mode's key
                    // stops the start: the state stays menu and the Handler gets an alert message
                    // with id 10. With 0 stored, the board starts mode 10 with true as the second
                    // argument and the renderer switches to play.
                    GameActivity.savedGameMode = GameActivity.gameStatePrefs.getInt("fruited2v1.0.0_cl_gamestate", 0);
                    if (GameActivity.savedGameMode != 0) {
                        GameRenderer.setState(0); // menu
                        handlerMessage = ((GameActivity) AppContext.getContext()).getHandler().obtainMessage();
                        extras.putString("decide", "alert");
                        extras.putInt("alert", 10);
                        handlerMessage.setData(extras);
                        ((GameActivity) AppContext.getContext()).getHandler().sendMessage(handlerMessage);
                    } else {
                        JewelBoard.setMode(10, true);
                        GameRenderer.setState(1); // in game
                        JewelBoard.setState(0);
                    }
                }
                // On screen 3 the same button opens the local score list, screen 30, with gameMode
                // 0, or the leaderboard when showingLeaderboard is set.
                if (screenId == 3) {

                    if (!showingLeaderboard) {
                        GameRenderer.setState(0); // menu
                        JewelMagicMenu.setScreenId(30);
                        GameActivity.gameMode = 0;
                    } else {
                        //show google leaderboard
                        GameActivity.getPlayHelper().showLeaderboard();
                    }
                }

                break;

            case R.drawable.fr2scorepanic_135x85: //select game mode

                screenId = JewelMagicMenu.getScreenId();

                if (screenId == 1) {
                    GameActivity.savedGameMode = GameActivity.gameStatePrefs.getInt("fruited2v1.0.0_sp_gamestate", 0);
                    if (GameActivity.savedGameMode != 0) {
                        GameRenderer.setState(0); // menu
                        handlerMessage = ((GameActivity) AppContext.getContext()).getHandler().obtainMessage();
                        // Only this message puts ads, as false; since extras is shared, that key
                        // stays in the Bundle for every later message.
                        extras.putString("decide", "alert");
                        extras.putBoolean("ads", false);
                        extras.putInt("alert", 11);
                        handlerMessage.setData(extras);
                        ((GameActivity) AppContext.getContext()).getHandler().sendMessage(handlerMessage);
                    } else {
                        JewelBoard.setMode(11, true);
                        GameRenderer.setState(1); // in game
                        JewelBoard.setState(0);
                    }
                }


                if (screenId == 3) {
                    if (!showingLeaderboard) {
                        GameRenderer.setState(0); // menu
                        JewelMagicMenu.setScreenId(31);
                        GameActivity.gameMode = 1;

                    } else {
                        //show google leaderboard
                        GameActivity.getPlayHelper().showLeaderboard();
                    }


                }

                break;

            case R.drawable.fr2timeattack_120x95: //select game mode

                screenId = JewelMagicMenu.getScreenId();

                if (screenId == 1) {
                    GameActivity.savedGameMode = GameActivity.gameStatePrefs.getInt("fruited2v1.0.0_tm_gamestate", 0);
                    if (GameActivity.savedGameMode != 0) {
                        GameRenderer.setState(0); // menu
                        handlerMessage = ((GameActivity) AppContext.getContext()).getHandler().obtainMessage();
                        extras.putString("decide", "alert");
                        extras.putInt("alert", 12);
                        handlerMessage.setData(extras);
                        ((GameActivity) AppContext.getContext()).getHandler().sendMessage(handlerMessage);
                    } else {
                        // With nothing stored, time attack goes to the duration picker, screen 10,
                        // instead of starting, and the five, ten and thirty minute buttons there
                        // start board mode 12. On screen 3 it opens the duration picker for
                        // scores, screen 32, whatever showingLeaderboard holds.
                        GameRenderer.setState(0); // menu
                        JewelMagicMenu.setScreenId(10);
                    }
                }
                if (screenId == 3) {
                    GameRenderer.setState(0); // menu
                    JewelMagicMenu.setScreenId(32);
                }
                break;

            case R.drawable.fr2continuous_130x85: //select game mode
                // Continuous has no branch for screen 3, and updateMenuButtons does not activate
                // it there.
                if (JewelMagicMenu.getScreenId() == 1) {
                    GameActivity.savedGameMode = GameActivity.gameStatePrefs.getInt("fruited2v1.0.0_cn_gamestate", 0);
                    if (GameActivity.savedGameMode != 0) {
                        GameRenderer.setState(0); // menu
                        handlerMessage = ((GameActivity) AppContext.getContext()).getHandler().obtainMessage();
                        extras.putString("decide", "alert");
                        extras.putInt("alert", 13);
                        handlerMessage.setData(extras);
                        ((GameActivity) AppContext.getContext()).getHandler().sendMessage(handlerMessage);
                    } else {
                        JewelBoard.setMode(13, true);
                        GameRenderer.setState(1); // in game
                        JewelBoard.setState(0);
                    }
                }
                break;
            case R.drawable.hs_leaderboard: //show score leaderboard
                JewelMagicMenu.setScreenId(3);
                // The leaderboard and local high score buttons both lead to screen 3; only
                // showingLeaderboard differs, and it decides what the mode buttons there do.
                showingLeaderboard = true;
                break;
            case R.drawable.hs_achievements: //show achievements
                GameActivity.getPlayHelper().showAchievements();
                break;
            case R.drawable.sw_localhighscore: //show my high scores
                JewelMagicMenu.setScreenId(3);
                showingLeaderboard = false;
                break;
            case R.drawable.onlinetab_fr2: //show online high scores
                // Switching to online scores always starts on weekly. These setActive calls last
                // only until the next frame, when updateMenuButtons recomputes the tabs from
                // monthlyMode and useLocalScores.
                JewelMagicMenu.useLocalScores = false;
                monthlyMode = false;
                GameActivity.requestStatus = 0;
                weeklyGlButton.setActive(true);
                monthlyGlButton.setActive(false);
                monthlyDkButton.setActive(true);
                weeklyDkButton.setActive(false);
                GameActivity.uploadScoresAlt();
                break;
            case R.drawable.myphone_tab_fr2: //show my high scores
                JewelMagicMenu.useLocalScores = true;
                // Clearing connectionFailed also keeps the retry button inactive from the next
                // frame on.
                JewelMagicMenu.connectionFailed = false;
                GameActivity.loadHighScores();
                break;
            case R.drawable.fivemin_btn: // five minute mode selected

                screenId = JewelMagicMenu.getScreenId();
                // All three durations start board mode 12 and differ only in
                // GameActivity.timeAttackMinutes, set to 5, 10 or 30. It is set even when the button
                // is clicked on screen 32.
                GameActivity.timeAttackMinutes = 5;
                if (screenId == 10) {

                    JewelBoard.setMode(12, true);
                    GameRenderer.setState(1); // in game
                    JewelBoard.setState(0);
                }

                if (screenId == 32) {
                    if (!showingLeaderboard) {
                        GameRenderer.setState(0); // menu
                        JewelMagicMenu.setScreenId(320);
                        GameActivity.gameMode = 2;
                    } else {

                        //show google leaderboard
                        GameActivity.getPlayHelper().showLeaderboard();
                    }
                }
                break;
            case R.drawable.tenmin_btn: // ten minute mode selected

                screenId = JewelMagicMenu.getScreenId();
                GameActivity.timeAttackMinutes = 10;
                if (screenId == 10) {
                    JewelBoard.setMode(12, true);
                    GameRenderer.setState(1); // in game
                    JewelBoard.setState(0);
                }

                if (screenId == 32) {
                    if (!showingLeaderboard) {
                        GameRenderer.setState(0); // menu
                        JewelMagicMenu.setScreenId(321);
                        GameActivity.gameMode = 3;
                    } else {
                        //show google leaderboard
                        GameActivity.getPlayHelper().showLeaderboard();
                    }
                }
                break;
            case R.drawable.thirtymin_btn: // thirty minute mode selected

                screenId = JewelMagicMenu.getScreenId();
                GameActivity.timeAttackMinutes = 30;
                if (screenId == 10) {
                    JewelBoard.setMode(12, true);
                    GameRenderer.setState(1); // in game
                    JewelBoard.setState(0);

                }

                if (screenId == 32) {
                    if (!showingLeaderboard) {
                        GameRenderer.setState(0); // menu
                        JewelMagicMenu.setScreenId(323);
                        GameActivity.gameMode = 4;
                    } else {
                        //show google leaderboard
                        GameActivity.getPlayHelper().showLeaderboard();
                    }
                }
                break;

            case R.drawable.selectscreen_btn: // selectscreen button clicked go to level selection screen
                // Screen 101 is the level grid whose cells onTouch maps to selectedLevel; back
                // from it returns to the duration picker 10.
                JewelMagicMenu.setScreenId(101);

                break;
            case R.drawable.fr2_gamemode: // game mode button selected
                // Each help page opens from scroll position 0.
                JewelMagicMenu.helpScrollPos = 0;
                JewelMagicMenu.setScreenId(501);

                break;
            case R.drawable.fr2_gameplay: // game play button clicked

                JewelMagicMenu.helpScrollPos = 0;
                JewelMagicMenu.setScreenId(502);

                break;
            case R.drawable.fr2_about: // about button clicked
                JewelMagicMenu.aboutScrollPaused = false;
                // 308 is also the value onTouch resets aboutScrollY to when a drag carries it out
                // of range.
                JewelMagicMenu.aboutScrollY = 308.0f;
                JewelMagicMenu.setScreenId(51);
                break;
            case R.drawable.fr2moregames: // more games button clicked
                MoreGamesOverlay.display();
                break;
            case R.drawable.mm_leaderboard: // main menu leaderboard button clicked
                GameActivity.getPlayHelper().showLeaderboard();
                break;
            case R.drawable.mm_achievements: // main menu achievement button clicked
                GameActivity.getPlayHelper().showAchievements();
                break;
            case R.drawable.fr2_privacypolicy: // privacy policy clicked

                PrivacyPolicyOverlay.display();

                break;
            case R.drawable.retry_btn: // retry button clicked, retry loading the online scores
                // Resetting requestStatus before the call lets the score request run again for the
                // current weekly or monthly choice.
                GameActivity.requestStatus = 0;

                if (!monthlyMode) {
                    GameActivity.uploadScoresAlt();
                } else {
                    GameActivity.uploadScores();
                }

                retryButton.setActive(false);
                break;
            case R.drawable.rateit_btn: // clicked on rate app link

                try {
                    // openUrl builds an ACTION_VIEW intent. If starting it throws, for example
                    // when nothing handles the market link, the catch shows a short toast chosen
                    // by whether the Play Store is installed.
                    openUrl("market://details?id=com.ralrozo.an.jewelmagic");
                } catch (Exception e) {
                    if (GameActivity.isPlayStoreInstalled(AppContext.getContext())) {
                        Toast.makeText(AppContext.getContext(), "Can't open Playstore", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppContext.getContext(), "Playstore not Installed", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 0: // clicked on gamesound button

                // Each toggle flips the stored preference, with loadSettings' default assumed when
                // it was never saved. It keeps the matching GameActivity flag in step.
                if (!GameActivity.prefs.getBoolean("fruited2v1.0.0_settings0", true)) {
                    GameActivity.musicEnabled = true;
                    GameActivity.prefsEditor.putBoolean("fruited2v1.0.0_settings0", true).commit();
                } else {
                    GameActivity.musicEnabled = false;
                    GameActivity.prefsEditor.putBoolean("fruited2v1.0.0_settings0", false).commit();
                }
                break;
            case 1: // clicked on special sound button

                if (!GameActivity.prefs.getBoolean("fruited2v1.0.0_settings1", true)) {
                    GameActivity.soundEnabled = true;
                    GameActivity.prefsEditor.putBoolean("fruited2v1.0.0_settings1", true).commit();
                } else {
                    GameActivity.soundEnabled = false;
                    GameActivity.prefsEditor.putBoolean("fruited2v1.0.0_settings1", false).commit();
                }
                break;
            case 2: // clicked on online update button
                if (!GameActivity.prefs.getBoolean("fruited2v1.0.0_settings2", true)) {
                    GameActivity.onlineUpdateEnabled = true;
                    GameActivity.prefsEditor.putBoolean("fruited2v1.0.0_settings2", true).commit();
                } else {
                    GameActivity.onlineUpdateEnabled = false;
                    GameActivity.prefsEditor.putBoolean("fruited2v1.0.0_settings2", false).commit();
                }
                break;
            case 3: // clicked on plain mode button
                // Plain mode defaults to false here, unlike the other three toggles, and
                // updateMenuButtons uses the same default when it draws this toggle.
                if (!GameActivity.prefs.getBoolean("fruited2v1.0.0_settings3", false)) {
                    GameActivity.plainModeEnabled = true;
                    GameActivity.prefsEditor.putBoolean("fruited2v1.0.0_settings3", true).commit();
                } else {
                    GameActivity.plainModeEnabled = false;
                    GameActivity.prefsEditor.putBoolean("fruited2v1.0.0_settings3", false).commit();
                }
                break;

            case R.drawable.mainmenu_btn: // main menu button clicked

                // Leaves play for the main menu. It puts the board in state 2, clears dragging
                // and, when endPhase is 2, hasPendingMove2, then sends decide=game to the
                // activity's Handler.
                SyncManager.onNavigate(AppContext.getContext());
                GameActivity.nameInputHidden = false;
                JewelBoard.dragging = false;
                GameRenderer.setState(0); // menu
                JewelMagicMenu.setScreenId(0);
                JewelBoard.setState(2);
                if (JewelBoard.endPhase == 2) {
                    JewelBoard.hasPendingMove2 = false;
                }

                handlerMessage = ((GameActivity) AppContext.getContext()).getHandler().obtainMessage();
                extras.putString("decide", "game");
                handlerMessage.setData(extras);
                ((GameActivity) AppContext.getContext()).getHandler().sendMessage(handlerMessage);

                // Log Main Menu click
                GameActivity.logMenuEvent("/MAINMENU");
                break;
            case R.drawable.fr2highscores: //highscores button clicked

                JewelMagicMenu.setScreenId(503);

                // Log Content view event
                GameActivity.logMenuEvent("/HIGHSCORE");
                break;
            case R.drawable.fr2settings: // settings button clicked
                JewelMagicMenu.setScreenId(2);
                handlerMessage = ((GameActivity) AppContext.getContext()).getHandler().obtainMessage();
                extras.putString("decide", "menu");
                handlerMessage.setData(extras);
                ((GameActivity) AppContext.getContext()).getHandler().sendMessage(handlerMessage);
                break;
            case R.drawable.fr2_help: // help button clicked
                JewelMagicMenu.setScreenId(50);
                break;
            case R.drawable.resume_btn: // resume button
                // The current board mode is applied again with false as the second argument.
                // JewelBoard.onlineUpdateEnabled follows the online update setting.
                state = JewelBoard.getGameMode();

                // Undoes the input block and timer freeze that pauseGame set.
                JewelBoard.setState(2);
                JewelBoard.setMode(state, false);
                JewelBoard.timersFrozen = false;
                JewelBoard.inputBlocked = false;
                JewelBoard.onlineUpdateEnabled = GameActivity.isOnlineUpdateEnabled();
                break;
            case R.drawable.setting_btn: // setting button
                // While pauseSettingsShown is set, the pause screen shows the sound toggles instead
                // of its three buttons. Back, from the key or from the button, clears it.
                GameActivity.pauseSettingsShown = true;

                break;
            case R.drawable.fr2_next_btn: // next button

                // Starts the next level from board state 2; onUpdate skips the click sound for
                // this button.
                GameRenderer.setState(1); // in game
                JewelBoard.setState(2);
                JewelBoard.startLevel();

                break;
            case R.drawable.score_fr2: //score button
                // Same exit steps as the main menu button, but it lands on the score mode picker,
                // screen 3, with no Handler message and no SyncManager call.
                GameActivity.nameInputHidden = false;
                GameRenderer.setState(0); // menu
                JewelMagicMenu.setScreenId(3);
                JewelBoard.setState(2);
                if (JewelBoard.endPhase == 2) {
                    JewelBoard.hasPendingMove2 = false;
                }

                break;
            case R.drawable.pause1_btn: // pause button

                // boardIdle is true only when all ten flags are false. If any is set, for example
                // while gems fall or boardReady is true, the click is ignored and nothing is
                // saved.
                boolean boardIdle = (!(JewelBoard.introFlightActive || JewelBoard.endFlightActive || JewelBoard.gameOver || JewelBoard.swapAnimating || JewelBoard.boardReady || JewelBoard.gemsFalling
                        || JewelBoard.bombFlightActive || JewelBoard.lineBlastActive || JewelBoard.dragging || JewelBoard.gameOver3));
                if (boardIdle) {
                    JewelBoard.saveGame();
                    pauseGame();
                }
                break;
            case R.drawable.hint1_btn: // hint button
                JewelBoard.processMove();
                break;

            case R.drawable.submit_fr2: // submit button clicked


                // Hiding the name input makes updateGameButtons activate the score button instead
                // of submit on phase 5. The Handler message goes out before the name is submitted.
                GameActivity.nameInputHidden = true;
                Message message = ((GameActivity) AppContext.getContext()).getHandler().obtainMessage();
                extras.putString("decide", "game");
                message.setData(extras);
                ((GameActivity) AppContext.getContext()).getHandler().sendMessage(message);
                JewelBoard.submitPlayerName();
                break;
            case R.drawable.fr2i: // info button
                JewelMagicMenu.setScreenId(5);
                break;

            case R.drawable.weeklydk:
                // The weekly tab clears monthlyMode and asks for scores with uploadScoresAlt; the
                // monthly tab below sets it and uses uploadScores.
                monthlyMode = false;
                GameActivity.requestStatus = 0;
                weeklyGlButton.setActive(true);
                monthlyGlButton.setActive(false);
                monthlyDkButton.setActive(true);
                weeklyDkButton.setActive(false);
                GameActivity.uploadScoresAlt();

                break;
            case R.drawable.monthlydk:
                monthlyMode = true;
                GameActivity.requestStatus = 0;
                weeklyGlButton.setActive(false);
                monthlyGlButton.setActive(true);
                monthlyDkButton.setActive(false);
                weeklyDkButton.setActive(true);
                GameActivity.uploadScores();

                break;
            default:
                break;
        }
    }

    /*---------
     * function to create all button's properties
     *---------*/

    public void createButtons() {

        // Positions are in the same 320 by 480 units that drawIntro uses for the full-screen
        // background. Several buttons share a spot: classic and local high score near (97, 55),
        // and score panic, ten minute and leaderboard near (190, 178). Time attack, five minute
        // and achievements share (5, 178). updateMenuButtons activates at most one button of each
        // such group on any screen.
        newGameButton = new Jewel(R.drawable.fr2newgame, 0);
        newGameButton.placeCentered(15, 98, 131, 85, 0, 0);
        newGameButton.setActive(true);
        newGameButton.setMirrored(true);
        newGameButton.setListener(this);

        settingsMenuButton = new Jewel(R.drawable.fr2settings, 0);
        settingsMenuButton.placeCentered(136, 148, 135, 85, 0, 0);
        settingsMenuButton.setActive(true);
        settingsMenuButton.setMirrored(true);
        settingsMenuButton.setListener(this);

        highscoresButton = new Jewel(R.drawable.fr2highscores, 0);
        highscoresButton.placeCentered(190, 238, 119, 75, 0, 0);
        highscoresButton.setActive(true);
        highscoresButton.setMirrored(true);
        highscoresButton.setListener(this);

        helpButton = new Jewel(R.drawable.fr2_help, 0);
        helpButton.placeCentered(150, 150, 128, 80, 0, 0);
        helpButton.setActive(true);
        helpButton.setMirrored(true);
        helpButton.setListener(this);

        aboutButton = new Jewel(R.drawable.fr2_about, 0);
        aboutButton.placeCentered(175, 240, 128, 80, 0, 0);
        aboutButton.setActive(true);
        aboutButton.setMirrored(true);
        aboutButton.setListener(this);

        privacyButton = new Jewel(R.drawable.fr2_privacypolicy, 0);
        privacyButton.placeCentered(150, 330, 128, 80, 0, 0);
        privacyButton.setActive(true);
        privacyButton.setMirrored(true);
        privacyButton.setListener(this);

        moreGamesButton = new Jewel(R.drawable.fr2moregames, 0);
        moreGamesButton.placeCentered(158, 320, 113, 75, 0, 0);
        moreGamesButton.setActive(true);
        moreGamesButton.setMirrored(true);
        moreGamesButton.setListener(this);

        infoButton = new Jewel(R.drawable.fr2i, 0);
        infoButton.placeCentered(94, 380, 75, 53, 0, 0);
        infoButton.setActive(true);
        infoButton.setMirrored(true);
        infoButton.setListener(this);

        achievementsButton = new Jewel(R.drawable.mm_achievements, 0);
        achievementsButton.placeCentered(13, 325, 50, 50, 0, 0);
        achievementsButton.setActive(true);
        achievementsButton.setMirrored(true);
        achievementsButton.setListener(this);

        leaderboardButton = new Jewel(R.drawable.mm_leaderboard, 0);
        leaderboardButton.placeCentered(73, 325, 50, 50, 0, 0);
        leaderboardButton.setActive(true);
        leaderboardButton.setMirrored(true);
        leaderboardButton.setListener(this);

        classicButton = new Jewel(R.drawable.fr2classic_130x80, 0);
        classicButton.placeCentered(97, 57, 124, 124, 0, 0);

        classicButton.setListener(this);

        scorePanicButton = new Jewel(R.drawable.fr2scorepanic_135x85, 0);
        scorePanicButton.placeCentered(190, 178, 124, 124, 0, 0);
        scorePanicButton.setListener(this);

        timeAttackButton = new Jewel(R.drawable.fr2timeattack_120x95, 0);
        timeAttackButton.placeCentered(5, 178, 124, 124, 0, 0);
        timeAttackButton.setListener(this);

        continuousButton = new Jewel(R.drawable.fr2continuous_130x85, 0);
        continuousButton.placeCentered(97, 297, 124, 124, 0, 0);

        continuousButton.setListener(this);

        hsLeaderboardButton = new Jewel(R.drawable.hs_leaderboard, 0);
        hsLeaderboardButton.placeCentered(188, 178, 125, 125, 0, 0);
        hsLeaderboardButton.setListener(this);

        hsAchievementsButton = new Jewel(R.drawable.hs_achievements, 0);
        hsAchievementsButton.placeCentered(5, 179, 125, 125, 0, 0);
        hsAchievementsButton.setListener(this);

        localHighscoreButton = new Jewel(R.drawable.sw_localhighscore, 0);
        localHighscoreButton.placeCentered(97, 55, 125, 125, 0, 0);
        localHighscoreButton.setListener(this);

        fiveMinButton = new Jewel(R.drawable.fivemin_btn, 0);
        fiveMinButton.placeCentered(5, 178, 124, 124, 0, 0);
        fiveMinButton.setListener(this);

        tenMinButton = new Jewel(R.drawable.tenmin_btn, 0);
        tenMinButton.placeCentered(190, 178, 124, 124, 0, 0);
        tenMinButton.setListener(this);

        thirtyMinButton = new Jewel(R.drawable.thirtymin_btn, 0);
        thirtyMinButton.placeCentered(96, 297, 124, 124, 0, 0);
        thirtyMinButton.setListener(this);

        resumeButton = new Jewel(R.drawable.resume_btn, 0);
        // Resume, settings and main menu are stacked at y 160, 220 and 280 for the pause screen.
        // Main menu is moved on phase 5 and put back by the new game button.
        resumeButton.placeCentered(60, 160, 200, 50, 0, 0);
        resumeButton.setListener(this);

        mainMenuButton = new Jewel(R.drawable.mainmenu_btn, 0);
        mainMenuButton.placeCentered(60, 280, 200, 50, 0, 0);
        mainMenuButton.setListener(this);

        settingsButton = new Jewel(R.drawable.setting_btn, 0);
        settingsButton.placeCentered(60, 220, 200, 50, 0, 0);
        settingsButton.setListener(this);

        selectScreenButton = new Jewel(R.drawable.selectscreen_btn, 0);
        // Select screen, pause and hint form the bottom row at y 404 to 405.
        selectScreenButton.placeCentered(201, 405, 116, 30, 0, 0);
        selectScreenButton.setListener(this);

        pauseButton = new Jewel(R.drawable.pause1_btn, 0);
        pauseButton.placeCentered(0, 404, 75, 30, 0, 0);
        pauseButton.setListener(this);

        hintButton = new Jewel(R.drawable.hint1_btn, 0);
        hintButton.placeCentered(248, 404, 75, 30, 0, 0);
        hintButton.setListener(this);


        gameModeButton = new Jewel(R.drawable.fr2_gamemode, 0);
        gameModeButton.placeCentered(115, 150, 130, 85, 0, 0);
        gameModeButton.setListener(this);

        gamePlayButton = new Jewel(R.drawable.fr2_gameplay, 0);
        gamePlayButton.placeCentered(166, 248, 130, 85, 0, 0);
        gamePlayButton.setListener(this);

        nextButton = new Jewel(R.drawable.fr2_next_btn, 0);
        nextButton.placeCentered(60, 369, 200, 50, 0, 0);
        nextButton.setListener(this);

        submitNameButton = new Jewel(R.drawable.submit_fr2, 0);
        // Submit and score sit one above the other; on phase 5 nameInputHidden decides which of
        // them is active.
        submitNameButton.placeCentered(60, 250, 200, 50, 0, 0);
        submitNameButton.setListener(this);

        scoreButton = new Jewel(R.drawable.score_fr2, 0);
        scoreButton.placeCentered(60, 303, 200, 50, 0, 0);
        scoreButton.setListener(this);

        myPhoneTabButton = new Jewel(R.drawable.myphone_tab_fr2, 0);
        myPhoneTabButton.placeCentered(18, 123, 128, 32, 0, 0);
        myPhoneTabButton.setListener(this);

        onlineTabButton = new Jewel(R.drawable.onlinetab_fr2, 0);
        onlineTabButton.placeCentered(172, 123, 128, 32, 0, 0);
        onlineTabButton.setListener(this);

        weeklyGlButton = new Jewel(R.drawable.weeklygl, 0);
        weeklyGlButton.placeCentered(10, 168, 150, 25, 0, 0);
        weeklyGlButton.setListener(this);

        monthlyGlButton = new Jewel(R.drawable.monthlygl, 0);
        monthlyGlButton.placeCentered(160, 168, 150, 25, 0, 0);
        monthlyGlButton.setListener(this);

        weeklyDkButton = new Jewel(R.drawable.weeklydk, 0);
        weeklyDkButton.placeCentered(10, 168, 150, 25, 0, 0);
        weeklyDkButton.setListener(this);

        monthlyDkButton = new Jewel(R.drawable.monthlydk, 0);
        monthlyDkButton.placeCentered(160, 168, 150, 25, 0, 0);
        monthlyDkButton.setListener(this);

        retryButton = new Jewel(R.drawable.retry_btn, 0);
        retryButton.placeCentered(110, 320, 100, 35, 0, 0);
        retryButton.setListener(this);

        rateItButton = new Jewel(R.drawable.rateit_btn, 0);
        rateItButton.placeCentered(221, 11, 90, 36, 0, 0);
        rateItButton.setListener(this);


        // settings toggles use the ids 0 to 3 instead of a drawable
        gameSoundToggle = new Jewel(0, 0);
        // Centre (160, 160), size 156 by 40 and anchor 0.5 match the gamesound sprite drawn at
        // (160, 160) with SpriteDraw.scaleCoords(156, 40). The toggles are spaced 45 apart, at y
        // 160, 205, 250 and 295.
        gameSoundToggle.setBoundsScaled(160, 160, 156, 40, 0.5f, 0.5f, true);
        gameSoundToggle.setMirrored(true);
        gameSoundToggle.setActive(true);
        gameSoundToggle.setListener(this);

        specialSoundToggle = new Jewel(1, 0);
        specialSoundToggle.setBoundsScaled(160, 205, 156, 40, 0.5f, 0.5f, true);
        specialSoundToggle.setMirrored(true);
        specialSoundToggle.setActive(true);
        specialSoundToggle.setListener(this);

        onlineUpdateToggle = new Jewel(2, 0);
        onlineUpdateToggle.setBoundsScaled(160, 250, 156, 40, 0.5f, 0.5f, true);
        onlineUpdateToggle.setMirrored(true);
        onlineUpdateToggle.setActive(true);
        onlineUpdateToggle.setListener(this);

        plainModeToggle = new Jewel(3, 0);
        plainModeToggle.setBoundsScaled(160, 295, 156, 40, 0.5f, 0.5f, true);
        plainModeToggle.setMirrored(true);
        plainModeToggle.setActive(true);
        plainModeToggle.setListener(this);
        // These three get no placement here and have their own listeners, so their clicks skip
        // onUpdate, its System.gc and its switch. Each listener plays the click sound itself, and
        // updateMenuButtons activates them only on screen 100.
        exitButton = new Jewel(R.drawable.btn_exit, 0);
        exitButton.setActive(true);
        exitCancelButton = new Jewel(R.drawable.btn_exitcancel, 0);
        exitCancelButton.setActive(true);
        moreIgtButton = new Jewel(R.drawable.btn_moreigt, 0);
        moreIgtButton.setActive(true);

        exitButton.setListener(new Listener() {
            @Override
            public void onUpdate(Jewel jewel) {

                if (GameActivity.musicEnabled) {
                    SoundManager.playSound(R.raw.button_21);
                }

                Handler handler = GameActivity.uiHandler;
                if (handler != null) {
                    // MSG_QUIT is sent to the UI handler only if one is set.
                    handler.sendEmptyMessage(GameActivity.MSG_QUIT);
                }
            }
        });

        exitCancelButton.setListener(new Listener() {
            @Override
            public void onUpdate(Jewel jewel) {

                if (GameActivity.musicEnabled) {
                    SoundManager.playSound(R.raw.button_21);
                }
                // Cancel simply returns to the main menu screen 0.
                JewelMagicMenu.setScreenId(0);
            }
        });

        moreIgtButton.setListener(new Listener() {
            @Override
            public void onUpdate(Jewel jewel) {

                if (GameActivity.musicEnabled) {
                    SoundManager.playSound(R.raw.button_21);
                }
                MoreGamesOverlay.display();


            }
        });


    }

    /*---------
     * Main game global variable initializations
     *---------*/
    public void init() {
        // Runs from the constructor: a fresh Bundle for Handler messages, showingLeaderboard
        // reset, then rank data and board game data set up.
        extras = new Bundle();
        hasLoaded = false;
        showingLeaderboard = false;
        JewelMagicMenu.initRankData();
        JewelBoard.initGame();

    }

    public void openUrl(String url) {
        // Exceptions from parsing or from startActivity reach the caller; the rate button's case
        // catches them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        AppContext.getContext().startActivity(intent);
    }

    /*---------
     * Handle touch events for the menus and the game.
     *---------*/

    public boolean onTouch(final MotionEvent event) {

        // Block all touches behind the More Games overlay
        if (MoreGamesOverlay.isShown()) {
            return true;
        }

        // Ignore all touches while the intro is running
        if (gameState == 2) {
            return true;
        }
        // Touches are scaled into the 320 by 480 space used by the buttons, the board and the
        // level grid, while the scroll code below uses raw event.getY().
        float tx = SpriteDraw.scaleX(event.getX());
        float ty = SpriteDraw.scaleY(event.getY());
        // Read once, before any dispatch, so the checks below use the screen that was showing when
        // the event arrived, even if a button click changed it; gameState, though, is read fresh
        // at each check.
        int screenId = JewelMagicMenu.getScreenId();


        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every touch down replaces the help fling velocity from the last release with -1 and
            // resets the step to 1.
            JewelMagicMenu.helpScrollVelocity = -1.0f;
            helpScrollStep = 1.0f;
            dispatchTouch(tx, ty, MotionEvent.ACTION_DOWN);
            touchDownTime = nowMillis;
            lastTouchTime = nowMillis;
            // The board sees the down after the buttons, and only if the state is still play by
            // then.
            if (gameState == 1) onGameTouch(tx, ty);

            if (gameState == 0) {
                if (screenId == 101) {
                    // Columns span x 9 to 105, 120 to 205 and 220 to 305; rows span y 90 to 200,
                    // 220 to 300 and 320 up to 385 or 460. The level is row * 3 + column: a touch
                    // at (150, 250) is column 1, row 1, so level 4. A touch in a gap leaves
                    // selectedLevel unchanged, and only the first column's last row ends at 385.
                    if (((tx >= 9f) && (tx <= 105f))) {
                        if ((ty >= 90) && (ty <= 200)) {
                            selectedLevel = 0;
                        }
                        if ((ty >= 220) && (ty <= 300)) {
                            selectedLevel = 3;
                        }
                        if ((ty >= 320) && (ty <= 385)) {
                            selectedLevel = 6;
                        }
                    } else if (((tx >= 120f) && (tx <= 205f))) {
                        if ((ty >= 90) && (ty <= 200)) {
                            selectedLevel = 1;
                        }
                        if ((ty >= 220) && (ty <= 300)) {
                            selectedLevel = 4;
                        }
                        if ((ty >= 320) && (ty <= 460)) {
                            selectedLevel = 7;
                        }
                    } else if (((tx >= 220f) && (tx <= 305f))) {
                        if ((ty >= 90) && (ty <= 200)) {
                            selectedLevel = 2;
                        }
                        if ((ty >= 220) && (ty <= 300)) {
                            selectedLevel = 5;
                        }
                        if ((ty >= 320) && (ty <= 460)) {
                            selectedLevel = 8;
                        }
                    }
                }

                if (screenId == 51) {
                    // A finger held on the about screen pauses its scrolling until the release
                    // clears the pause.
                    JewelMagicMenu.aboutScrollPaused = true;
                }
                if (screenId == 501 || screenId == 502) {
                    // Set only for the help pages on touch down. On the about screen lastTouchY
                    // keeps the value from the previous move, so the first move is compared with
                    // that.
                    lastTouchY = (int) (event.getY());
                }
            }
        }


        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (gameState == 1) onGameTouch(tx, ty);
            if (gameState == 0) {

                int movement;
                int touchY;
                touchY = (int) (event.getY());
                // movement is the absolute change in raw pixels since the last event. A change of
                // 2 or less pauses the about scroll on any menu screen: 300 to 302 pauses, 300 to
                // 290 scrolls.
                movement = (lastTouchY >= touchY ? lastTouchY - touchY : touchY - lastTouchY);
                if (movement <= 2) {
                    JewelMagicMenu.aboutScrollPaused = true;
                } else {
                    if (screenId == 51) {
                        if (lastTouchY > touchY) {
                            // The about text moves a fixed 4 units per move event, whatever the
                            // distance, and an upward drag lowers aboutScrollY. Leaving the range
                            // -420 to 308 jumps back to 308: -418 dragged up gives -422, then 308.
                            JewelMagicMenu.aboutScrollY = JewelMagicMenu.aboutScrollY - 4.0f;
                        } else {
                            JewelMagicMenu.aboutScrollY = JewelMagicMenu.aboutScrollY + 4.0f;
                        }
                        if (JewelMagicMenu.aboutScrollY < -420.0f || JewelMagicMenu.aboutScrollY > 308.0f) {
                            JewelMagicMenu.aboutScrollY = 308.0f;
                        }
                    }

                    if (screenId == 501 || screenId == 502) {
                        JewelMagicMenu.aboutScrollPaused = false;
                        if (lastTouchY > touchY) {
                            scrollingUp = true;
                            // Help pages move 5 units per move event, and the direction is kept in
                            // scrollingUp for the fling on release.
                            helpScrollStep = -5.0f;
                        } else {
                            scrollingUp = false;
                            helpScrollStep = 5.0f;
                        }
                        JewelMagicMenu.helpScrollPos = JewelMagicMenu.helpScrollPos + helpScrollStep;
                    }

                }
            }
            // Kept from every menu move so the next move measures against it; during play it is
            // zeroed.
            lastTouchY = (gameState == 0) ? (int) (event.getY()) : 0;

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            dispatchTouch(tx, ty, MotionEvent.ACTION_UP);
            if (gameState == 0) {
                if (screenId == 51) {
                    JewelMagicMenu.aboutScrollPaused = false;
                }


                if (screenId == 501 || screenId == 502) {
                    // The release starts a fling of 7.5 units, negative with direction 0 after an
                    // upward drag, and positive with direction 1 otherwise.
                    if (scrollingUp) {
                        JewelMagicMenu.helpScrollDirection = 0;
                        JewelMagicMenu.helpScrollVelocity = -7.5f;
                    } else {
                        JewelMagicMenu.helpScrollDirection = 1;
                        JewelMagicMenu.helpScrollVelocity = 7.5f;
                    }
                }
            }

        }
        return true;
    }

    /**
     * The first line sets elapsedAtPause to the time left before deadlineTime. The next two lines
     * then set deadlineTime and endTime from it. The game is then put in board state 3, which
     * updateGameButtons shows as the pause screen. The pause click saves the game before calling
     * this.
     */
    public void pauseGame() {
        JewelBoard.elapsedAtPause = JewelBoard.currentTime - JewelBoard.deadlineTime;
        // Worked example: with currentTime 5000 and deadlineTime 2000, elapsedAtPause becomes
        // 3000, this line stores 2000 in deadlineTime again, and the next sets endTime to 2000.
        JewelBoard.deadlineTime = JewelBoard.currentTime - JewelBoard.elapsedAtPause;
        JewelBoard.endTime = JewelBoard.currentTime - JewelBoard.elapsedAtPause;
        JewelBoard.inputBlocked = true;
        JewelBoard.timersFrozen = true;
        JewelBoard.setState(3);
    }

    /**
     * touchPending is held only while the board handles the touch, so onDrawFrame waits for it.
     * Both hold the renderer's lock, so a touch and a frame never change the board at once.
     */
    synchronized void onGameTouch(float tx, float ty) {
        // allow game algorithm to handle touch event
        // while set, the frame drawing waits
        touchPending = true;
        JewelBoard.handleTouch(tx, ty);
        touchPending = false;
    }

    public void updateGameButtons() {

        // Deactivate all buttons

        classicButton.setActive(false);
        // Only the buttons listed here are cleared; any other button keeps the active state the
        // last menu frame left. The rest is chosen by JewelBoard.getScreenState(): phase 2 pause
        // and hint, 3 the pause screen, 4 next, and 5 the end buttons.
        scorePanicButton.setActive(false);
        timeAttackButton.setActive(false);
        continuousButton.setActive(false);
        fiveMinButton.setActive(false);
        tenMinButton.setActive(false);
        thirtyMinButton.setActive(false);
        selectScreenButton.setActive(false);
        hsLeaderboardButton.setActive(false);
        hsAchievementsButton.setActive(false);
        localHighscoreButton.setActive(false);
        settingsButton.setActive(false);
        mainMenuButton.setActive(false);
        resumeButton.setActive(false);
        pauseButton.setActive(false);
        hintButton.setActive(false);
        nextButton.setActive(false);
        scoreButton.setActive(false);
        submitNameButton.setActive(false);
        gameSoundToggle.setActive(false);
        specialSoundToggle.setActive(false);
        onlineUpdateToggle.setActive(false);
        rateItButton.setActive(false);

        // Activate only those buttons which appear in game screens
        float[] size;

        int phase = JewelBoard.getScreenState();
        if (gameState == 1) { // Game state
            switch (phase) {
                case 2:
                    // Pause and hint appear only while bonusActive is set, and hint only in board
                    // mode 10. Both update calls run even when hint stays inactive.
                    if (!JewelBoard.bonusActive) break;
                    pauseButton.setActive(true);
                    if (JewelBoard.getGameMode() == 10) {
                        hintButton.setActive(true);
                    }
                    pauseButton.update();
                    hintButton.update();

                    break;

                case 4:
                    nextButton.setActive(true);
                    nextButton.update();

                    break;
                case 5:
                    mainMenuButton.setActive(true);
                    mainMenuButton.update();

                    if (!GameActivity.nameInputHidden) {
                        submitNameButton.setActive(true);
                        submitNameButton.update();
                    } else {
                        scoreButton.setActive(true);
                    }

                    // scoreButton.update runs whichever of submit or score is active.
                    scoreButton.update();
                    // Applied after mainMenuButton.update, so the new spot is in place from the
                    // next frame; it stays there until the new game button restores it.
                    mainMenuButton.placeCentered(198, 393, 120, 30, 0, 0);

                    break;

                case 3:

                    // The pause screen shows three toggles, without plain mode, while
                    // pauseSettingsShown is set. Otherwise it shows settings, main menu and resume.
                    if (GameActivity.pauseSettingsShown) {
                        // The pause panel shows three toggles and leaves plain mode inactive. Each
                        // sprite reads its preference with the same default that the onUpdate
                        // toggle cases use.
                        gameSoundToggle.setActive(true);
                        specialSoundToggle.setActive(true);
                        onlineUpdateToggle.setActive(true);
                        size = SpriteDraw.scaleCoords(156, 40);

                        if (GameActivity.prefs.getBoolean("fruited2v1.0.0_settings0", true)) {
                            SpriteDraw.drawSpriteEntry(R.drawable.gamesound_on, false, 160, 160, size[0], size[1], 0.5f, 0.5f);
                        } else {
                            SpriteDraw.drawSpriteEntry(R.drawable.gamesound_off, false, 160, 160, size[0], size[1], 0.5f, 0.5f);
                        }

                        if (GameActivity.prefs.getBoolean("fruited2v1.0.0_settings1", true)) {
                            SpriteDraw.drawSpriteEntry(R.drawable.specialsound_on, false, 160, 205, size[0], size[1], 0.5f, 0.5f);
                        } else {
                            SpriteDraw.drawSpriteEntry(R.drawable.specialsound_off, false, 160, 205, size[0], size[1], 0.5f, 0.5f);
                        }

                        if (GameActivity.prefs.getBoolean("fruited2v1.0.0_settings2", true)) {
                            SpriteDraw.drawSpriteEntry(R.drawable.olsupdate_on, false, 160, 250, size[0], size[1], 0.5f, 0.5f);
                        } else {
                            SpriteDraw.drawSpriteEntry(R.drawable.olsupdate_off, false, 160, 250, size[0], size[1], 0.5f, 0.5f);
                        }

                    } else {

                        settingsButton.setActive(true);
                        mainMenuButton.setActive(true);
                        resumeButton.setActive(true);
                        settingsButton.update();
                        mainMenuButton.update();
                        resumeButton.update();
                    }
                    break;


            }
        }
    }

    /*---------
     * Frame-drawing
     *
     *---------*/

    @Override
    public synchronized void onDrawFrame(GL10 gl) {

        // wait until a pending touch has been handled
        while (touchPending) {
            try {
                // Sleeps in 1 ms steps until touchPending clears; an exception is printed and the
                // wait goes on.
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        drawing = true;
        // One timestamp per frame: the board update, the intro timing and touches arriving before
        // the next frame all use it.
        nowMillis = System.currentTimeMillis();

        SpriteDraw.enableBlend();
        switch (gameState) {
            case 0:

                // The screen is drawn first and updateMenuButtons second, so the toggle sprites it
                // draws land on top of the menu screen.
                this.menu.drawScreen();
                updateMenuButtons();

                break;

            case 1:

                // The board advances only when its screen state is above 1; at 0 or 1 it is drawn
                // without an update. The update receives both this frame's and the previous
                // frame's time.
                if (JewelBoard.getScreenState() > 1) {
                    JewelBoard.update(nowMillis, lastFrameMillis);
                }

                JewelBoard.drawFrame();
                updateGameButtons();
                break;


            case 2:
                drawIntro();
                break;
        }

        SpriteDraw.setBlendAlpha();
        drawing = false;
        // Called last, so lastFrameMillis turns into this frame's time only after everything in
        // the frame has used the old value.
        GameRenderer.updateFps();


    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
        // The GL viewport covers the real pixels, while SpriteDraw keeps working in 320 by 480
        // units whatever the surface size is.
        SpriteDraw.setViewport(320, 480);

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // One extra batch, sized MAX_BATCH_SIZE.
        int[] batches = new int[1];
        batches[0] = MAX_BATCH_SIZE;

        // GLSurfaceView calls this again whenever it creates a new GL context, so SpriteDraw, the
        // sprites and the background texture are set up again here. gameState then goes back to
        // the intro, while introStep keeps its value.
        SpriteDraw.init(AppContext.getContext(), activity.glSurface, GameActivity.screenWidth, GameActivity.screenHeight);
        SpriteDraw.createExtraBatches(1, batches);
        Sprites.init();
        JewelMagicMenu.initViewport();

        loadBlueScreen();

        resourceLoader.reset();
        gameState = 2;
    }


    /**
     * Called on every menu frame, after menu.drawScreen.
     */
    public void updateMenuButtons() {
        float[] size;
        int screenId = JewelMagicMenu.getScreenId();

        // Deactivate all buttons except those
        // turned on in the cases below

        exitButton.setActive(false);
        // Every button is cleared each frame; then the block for the current screen id turns its
        // own set back on, so a button clicked on one screen can't fire on the next.
        exitCancelButton.setActive(false);
        moreIgtButton.setActive(false);
        rateItButton.setActive(false);
        resumeButton.setActive(false);
        settingsButton.setActive(false);
        mainMenuButton.setActive(false);
        pauseButton.setActive(false);
        hintButton.setActive(false);
        selectScreenButton.setActive(false);
        newGameButton.setActive(false);
        highscoresButton.setActive(false);
        settingsMenuButton.setActive(false);
        hsLeaderboardButton.setActive(false);
        hsAchievementsButton.setActive(false);
        localHighscoreButton.setActive(false);
        classicButton.setActive(false);
        scorePanicButton.setActive(false);
        timeAttackButton.setActive(false);
        continuousButton.setActive(false);
        helpButton.setActive(false);
        aboutButton.setActive(false);
        privacyButton.setActive(false);
        gameModeButton.setActive(false);
        gamePlayButton.setActive(false);
        fiveMinButton.setActive(false);
        tenMinButton.setActive(false);
        thirtyMinButton.setActive(false);
        scoreButton.setActive(false);
        submitNameButton.setActive(false);
        myPhoneTabButton.setActive(false);
        onlineTabButton.setActive(false);
        weeklyGlButton.setActive(false);
        monthlyGlButton.setActive(false);
        weeklyDkButton.setActive(false);
        monthlyDkButton.setActive(false);
        gameSoundToggle.setActive(false);
        specialSoundToggle.setActive(false);
        onlineUpdateToggle.setActive(false);
        plainModeToggle.setActive(false);
        nextButton.setActive(false);
        retryButton.setActive(false);
        moreGamesButton.setActive(false);
        infoButton.setActive(false);
        achievementsButton.setActive(false);
        leaderboardButton.setActive(false);


        if (gameState == 0) { // Menu state
            if (screenId == 100) {

                // Screen 100 activates exit, cancel and more games without calling update on them.
                exitButton.setActive(true);
                exitCancelButton.setActive(true);
                moreIgtButton.setActive(true);
            }
            if (screenId == 0) {
                newGameButton.setActive(true);
                highscoresButton.setActive(true);
                settingsMenuButton.setActive(true);
                moreGamesButton.setActive(true);
                infoButton.setActive(true);
                achievementsButton.setActive(true);
                leaderboardButton.setActive(true);
                newGameButton.update();
                highscoresButton.update();
                settingsMenuButton.update();
                moreGamesButton.update();
                infoButton.update();
                achievementsButton.update();
                leaderboardButton.update();
            }
            if (screenId == 1) {
                classicButton.setActive(true);
                scorePanicButton.setActive(true);
                timeAttackButton.setActive(true);
                continuousButton.setActive(true);
                rateItButton.setActive(true);
                classicButton.update();
                scorePanicButton.update();
                timeAttackButton.update();
                continuousButton.update();
                rateItButton.update();
            }
            if (screenId == 10) {
                fiveMinButton.setActive(true);
                tenMinButton.setActive(true);
                thirtyMinButton.setActive(true);
                selectScreenButton.setActive(true);
                fiveMinButton.update();
                tenMinButton.update();
                thirtyMinButton.update();
                selectScreenButton.update();
            }
            if (screenId == 3) {
                classicButton.setActive(true);
                scorePanicButton.setActive(true);
                timeAttackButton.setActive(true);
                classicButton.update();
                scorePanicButton.update();
                timeAttackButton.update();
            }
            if (screenId == 503) {
                hsLeaderboardButton.setActive(true);
                hsAchievementsButton.setActive(true);
                localHighscoreButton.setActive(true);
                hsLeaderboardButton.update();
                hsAchievementsButton.update();
                localHighscoreButton.update();
            }
            // On the score list screens the two main tabs are active, without an update call here.
            // The weekly and monthly pair appears only for online scores, and retry only after a
            // failed connection.
            if ((screenId == 30) || (screenId == 31) || (screenId == 320) || (screenId == 321) || (screenId == 323)) {

                if(!JewelMagicMenu.useLocalScores){
                    if (monthlyMode) {
                        weeklyDkButton.setActive(true);
                        monthlyGlButton.setActive(true);
                        weeklyDkButton.update();
                        monthlyGlButton.update();
                    } else {
                        weeklyGlButton.setActive(true);
                        monthlyDkButton.setActive(true);
                        weeklyGlButton.update();
                        monthlyDkButton.update();
                    }
                }


                myPhoneTabButton.setActive(true);
                onlineTabButton.setActive(true);
                if (JewelMagicMenu.connectionFailed) {
                    retryButton.setActive(true);
                    retryButton.update();
                }
            }
            if (screenId == 2) {
                gameSoundToggle.setActive(true);
                specialSoundToggle.setActive(true);
                onlineUpdateToggle.setActive(true);
                plainModeToggle.setActive(true);
                // Each sprite is drawn at the centre used for its toggle's bounds in
                // createButtons. Each reads its preference with the same default as the matching
                // case in onUpdate.
                size = SpriteDraw.scaleCoords(156, 40);

                if (GameActivity.prefs.getBoolean("fruited2v1.0.0_settings0", true)) {
                    SpriteDraw.drawSpriteEntry(R.drawable.gamesound_on, false, 160, 160, size[0], size[1], 0.5f, 0.5f);
                } else {
                    SpriteDraw.drawSpriteEntry(R.drawable.gamesound_off, false, 160, 160, size[0], size[1], 0.5f, 0.5f);
                }

                if (GameActivity.prefs.getBoolean("fruited2v1.0.0_settings1", true)) {
                    SpriteDraw.drawSpriteEntry(R.drawable.specialsound_on, false, 160, 205, size[0], size[1], 0.5f, 0.5f);
                } else {
                    SpriteDraw.drawSpriteEntry(R.drawable.specialsound_off, false, 160, 205, size[0], size[1], 0.5f, 0.5f);
                }

                if (GameActivity.prefs.getBoolean("fruited2v1.0.0_settings2", true)) {
                    SpriteDraw.drawSpriteEntry(R.drawable.olsupdate_on, false, 160, 250, size[0], size[1], 0.5f, 0.5f);
                } else {
                    SpriteDraw.drawSpriteEntry(R.drawable.olsupdate_off, false, 160, 250, size[0], size[1], 0.5f, 0.5f);
                }

                if (GameActivity.prefs.getBoolean("fruited2v1.0.0_settings3", false)) {
                    SpriteDraw.drawSpriteEntry(R.drawable.plainmode_on, false, 160, 295, size[0], size[1], 0.5f, 0.5f);
                } else {
                    SpriteDraw.drawSpriteEntry(R.drawable.plainmode_off, false, 160, 295, size[0], size[1], 0.5f, 0.5f);
                }

            }
            // The duration picker for scores, screen 32, shows only the three durations; unlike
            // screen 10, it has no level select button.
            if (screenId == 32) {
                fiveMinButton.setActive(true);
                tenMinButton.setActive(true);
                thirtyMinButton.setActive(true);
                fiveMinButton.update();
                tenMinButton.update();
                thirtyMinButton.update();
            }
            // Screen 5 offers help, about and privacy.
            if (screenId == 5) {
                helpButton.setActive(true);
                aboutButton.setActive(true);
                privacyButton.setActive(true);
                helpButton.update();
                aboutButton.update();
                privacyButton.update();
            }
            // Screen 50 offers the game mode and game play help pages, 501 and 502.
            if (screenId == 50) {
                gameModeButton.setActive(true);
                gamePlayButton.setActive(true);
                gameModeButton.update();
                gamePlayButton.update();
            }
        }

    }
}
