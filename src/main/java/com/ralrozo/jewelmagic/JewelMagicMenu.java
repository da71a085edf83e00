/*
 * Draws the game's menu screens (title, exit prompt, settings, high scores, about, help and level
 * select) with SpriteDraw and the shared fonts, and loads the textures they and the board use.
 * drawScreen is the per-frame entry point: it reads the static screenId, which setScreenId and the
 * constructor change, and hands off to one draw method. Most state is static and shared with
 * GameActivity, GameRenderer and JewelBoard, such as the game mode, best results, fetched score
 * rows, request status and frame timestamps. initRankData, initViewport and preloadTextures set up
 * that state and should run before the first drawScreen; preloadTextures also needs the screen
 * size to be known.
 */
package com.ralrozo.jewelmagic;

import android.content.Context;
import android.graphics.Color;

import board.Fonts;
import board.Sprites;
import render.SpriteDraw;

public class JewelMagicMenu {
    /**
     * Selects which menu screen drawScreen renders. Ids that drawScreen does not list draw
     * nothing.
     */
    private static int screenId;

    /************************ STATIC DATA ************************/
    public static boolean useLocalScores = true; // false shows the online scores

    static float aboutScrollY; // about screen scroll pos
    static int helpScrollDirection; // -1: stopped, 0 or 1: velocity easing back to zero
    static float helpScrollVelocity; // should be zero when direction is < 0
    static float helpScrollPos; // help screen scroll
    /****** Ranks within a mode ********/
    // mode, rank(0..4)
    static int[][] rankThresholds = new int[5][5];
    /**
     * Holds one title per rank, filled by initRankData in the same order as the rank indices 0 to
     * 4.
     */
    private static String[] rankTitles = new String[5];
    /**************************************************/
    // ----------------active background---------------
    public static float bgU0 = 0;
    /**
     * bgU0..bgV1 are the texture range for full-screen backgrounds, set by initViewport from
     * computeUvRange in the order left, top, right, bottom.
     */
    public static float bgU1 = 0;
    public static float bgV0 = 0;
    public static float bgV1 = 0;
    /**
     * For example, a 320x480 screen gives (480/320)/1.5 = 1 and an 480x800 screen gives
     * (800/480)/1.5 ≈ 1.11.
     */
    public static float bgAspect = 0; // (height/width)/1.5, 1 for HVGA
    public static float bgOffset = 0;
    // ---------------------Online---------------------
    static boolean aboutScrollPaused = false; // pauses the about scroll
    /**
     * playerNames, playerScores and playerLevels are parallel arrays of ten rows; drawScoreList
     * reads index i of each for row i.
     */
    public static String[] playerNames = new String[10];
    public static long[] playerScores = new long[10];
    public static int[] playerLevels = new int[10];
    static int highlightColor = Color.argb(255, 240, 220, 10);
    static int shadowColor = Color.argb(255, 0, 0, 0);
    /**
     * Set by drawScoreList from GameActivity.requestStatus: true once a fetch has failed, false
     * again while a new one is pending.
     */
    public static boolean connectionFailed = false;

    // ---------------------END Static data-----------------------

    int frameCounter = 0;
    int tickCounter = 0;
    float spriteSize = 64f;
    boolean active = true;

    /**
     * Advanced by animateGlitter and truncated to an int frame index for drawGlitter.
     */
    static float glitterPhase = 0f; // glitter frame, 0..16

    public JewelMagicMenu(Context theContext) {
        // screenId is static, so constructing a JewelMagicMenu sends every screen back to the main menu.
        screenId = 0; // Main menu

    }

    // Rank display
    static void drawRankPanel() {
        // Level-based modes (0 and 1) rank by best level, and the rest by best score, cast to int.
        int _rankValue;
        if (GameActivity.gameMode < 2) {    // level based
            _rankValue = GameActivity.bestLevel;
        } else {                            //score based
            _rankValue = (int) GameActivity.bestScore;
        }
        JewelBoard.drawMultilineText("Your Current Rank is", 160, 55, 0.4f, Color.WHITE, 0, 15);
        // The rank is the index of the first threshold the value is still below, or 4 if it
        // reaches the last checked one. For example, mode 0 with best level 8 is not below 5 or 7
        // but is below 10, so the rank is 2.
        int _currentRank = 0;
        if (_rankValue < rankThresholds[GameActivity.gameMode][0]) {
            _currentRank = 0;
        } else if (_rankValue < rankThresholds[GameActivity.gameMode][1]) {
            _currentRank = 1;
        } else if (_rankValue < rankThresholds[GameActivity.gameMode][2]) {
            _currentRank = 2;
        } else if (_rankValue < rankThresholds[GameActivity.gameMode][3]) {
            _currentRank = 3;
        } else {
            _currentRank = 4;
        }

        // The rewards texture holds six rows of rank images stacked vertically, so each row spans
        // 1/6 of v. Rank 2 gives _v0 = 2/6 and _v1 = 3/6, the current and next rank rows.
        float _v0 = (_currentRank % 6) * (1f / 6f);
        float _v1 = (_currentRank % 6 + 1f) * (1f / 6f);
        // Below the top rank, the threshold at the current rank index is the value still missing,
        // so it is quoted as the target; in the example above, mode 0 rank 2 asks for level 10.
        if (_currentRank < 4) {
            if (GameActivity.gameMode == 2 || GameActivity.gameMode == 3 || GameActivity.gameMode == 4) { //score based
                JewelBoard.drawMultilineText("Get score " + rankThresholds[GameActivity.gameMode][_currentRank] + " to be promoted to", 160, 95, 0.4f, Color.WHITE, 0, 15);
            } else {
                JewelBoard.drawMultilineText("Reach level " + rankThresholds[GameActivity.gameMode][_currentRank] + " to be promoted to", 160, 95, 0.4f, Color.WHITE, 0, 15);
            }
            // Current rank image at y 62 and next rank image at y 102, each one row tall in the
            // texture.
            SpriteDraw.drawSpriteRaw(R.drawable.rewards, 96, 62, 128, 20, 0f, _v0, 1f, _v0 + (1f / 6f));
            SpriteDraw.drawSpriteRaw(R.drawable.rewards, 96, 102, 128, 20, 0f, _v1, 1f, _v1 + (1f / 6f));
        } else {
            // At rank 4 there is no next rank, so only the current one is drawn, slightly larger.
            SpriteDraw.drawSpriteRaw(R.drawable.rewards, 96, 66, 128, 28, 0f, _v0, 1f, _v0 + (1f / 6f));
        }
    }

    /**
     * Draws a modal exit panel. drawScreen calls it after drawTitleScreen for screen 100, so the
     * title stays visible underneath.
     */
    public static void drawExitScreen() {
        // The black texture is stretched over the whole 320x480 space with the background range,
        // darkening what was already drawn.
        SpriteDraw.drawSpriteEntry(R.drawable.blackscreen, false, 0, 0, 320, 480, bgU0, bgV0, bgU1, bgV1, 0.85f, 0, 0);
        // Centers the panel at (160, 240); later positions are given in panel-local units and
        // mapped to the screen through screenX, screenY, scaledWidth and scaledHeight.
        Sprites.exitImage.setPosition(160, 240, 0.5f, 0.5f);

        SpriteDraw.drawSpriteEntry(R.drawable.exit_screen, false, Sprites.exitImage.baseX, Sprites.exitImage.baseY, Sprites.exitImage.drawWidth, Sprites.exitImage.drawHeight, 0.5f, 0.5f);
        SpriteDraw.drawSpriteRaw(R.drawable.fr2title, Sprites.exitImage.screenX(128), Sprites.exitImage.screenY(50), Sprites.exitImage.scaledWidth(128), Sprites.exitImage.scaledHeight(64), 0.5f, 0.5f);

        //  texts
        Fonts.poetsenFont.drawText(50, "* Thanks for Playing Jewel Magic *", Sprites.exitImage.screenX(128), Sprites.exitImage.screenY(10), 250, 50, 0.34f, -4, Color.YELLOW, 255, 0);
        Fonts.poetsenFont.drawText(50, "Do You want to exit Jewel Magic ?", Sprites.exitImage.screenX(128), Sprites.exitImage.screenY(80), 250, 50, 0.4f, -4, Color.WHITE, 255, 0);

        // See other games button
        GameRenderer.moreIgtButton.setBounds(Sprites.exitImage.screenX(128), Sprites.exitImage.screenY(117), Sprites.exitImage.scaledWidth(102), Sprites.exitImage.scaledHeight(45), 0f, 0f);
        GameRenderer.moreIgtButton.setFullPress(true); // full press button
        GameRenderer.moreIgtButton.update();
        // EXIT button
        GameRenderer.exitButton.setBounds(Sprites.exitImage.screenX(45), Sprites.exitImage.screenY(117), Sprites.exitImage.scaledWidth(68), Sprites.exitImage.scaledHeight(32), 0f, 0f);
        GameRenderer.exitButton.setFullPress(true); // full press button
        GameRenderer.exitButton.update();
        // Cancel button
        GameRenderer.exitCancelButton.setBounds(Sprites.exitImage.screenX(211), Sprites.exitImage.screenY(117), Sprites.exitImage.scaledWidth(68), Sprites.exitImage.scaledHeight(32), 0f, 0f);
        GameRenderer.exitCancelButton.setFullPress(true); // full press button
        GameRenderer.exitCancelButton.update();
    }

    /**
     * Moves the glitter animation forward by elapsed time and draws its current frame.
     */
    static void animateGlitter() {
        float _popSpeed = 8f;
        // 8/1200 frames per millisecond: a 16 ms frame adds about 0.107, so one 16-frame cycle
        // takes 2400 ms.
        float _speedOfAll = (GameRenderer.nowMillis - GameRenderer.lastFrameMillis) / 1200f * _popSpeed;
        glitterPhase += _speedOfAll;
        // Wraps after the last frame; the negative check also resets the phase if the timestamps
        // ever go backwards.
        if (glitterPhase >= 16f || glitterPhase < 0) {
            glitterPhase = 0f;
        }
        drawGlitter((int) glitterPhase); // 0-15
    }

    /**
     * Draws one frame from two 16-frame horizontal strips.
     */
    static void drawGlitter(int _frame) {
        // Out-of-range frames draw nothing.
        if (_frame < 0 || _frame > 16) {
            return;
        }
        // Each frame is 1/16 of the strip width; frame 5 covers u from 0.3125 to 0.375.
        float _f0 = ((float) _frame / 16f);
        float _f1 = ((float) _frame / 16f) + 1f / 16f;
        SpriteDraw.drawSpriteRaw(R.drawable.glit_1024x64, 320 - 200, 70 - 42, 40, 40, _f0, 0, _f1, 1);
        SpriteDraw.drawSpriteRaw(R.drawable.g2_16f_1024x64, 320 - 208, 64 - 42, 54, 54, _f0, 0, _f1, 1);
    }

    // draws high score screen
    public static void drawHiscoreScreen() {
        // Reloads high scores on each call, that is, on each frame this screen is shown.
        GameActivity.loadHighScores();
        SpriteDraw.drawSpriteRaw(R.drawable.hiscorebg_fr2, 0, 0, 320, 480);
        // The heading depends on the screen id, one per mode list: 30, 31, 320, 321 and 323.
        if (screenId == 30) {
            SpriteDraw.drawSpriteRaw(R.drawable.classic_fr2, 96, -2, 128, 64);
        }
        if (screenId == 31) {
            SpriteDraw.drawSpriteRaw(R.drawable.scorepanic_fr2, 96, -2, 128, 64);
        }
        if (screenId == 320) {
            SpriteDraw.drawSpriteRaw(R.drawable.timeattack5min_fr2, 96, -2, 128, 64);
        }
        if (screenId == 321) {
            SpriteDraw.drawSpriteRaw(R.drawable.timeattack10min_fr2, 96, -2, 128, 64);
        }
        if (screenId == 323) {
            SpriteDraw.drawSpriteRaw(R.drawable.timeattack30min_fr2, 96, -2, 128, 64);
        }
        SpriteDraw.drawSpriteRaw(R.drawable.name_title, 38, 187, 256, 32);
        // The tab image marks whether local or online scores are listed.
        if (useLocalScores) {
            SpriteDraw.drawSpriteRaw(R.drawable.myphone_tab_fr2, 8, 123, 514, 64);
        } else {
            SpriteDraw.drawSpriteRaw(R.drawable.onlinetab_fr2, 8, 123, 512, 64);
        }
        // write rank panel--------------------
        drawScoreList();
    }

    /**
     * Draws the rank panel, then ten score rows, or a status line while online scores are pending
     * or have failed.
     */
    static void drawScoreList() {
        // Rows start at y 228 and step 18, so the tenth row lands at y 390; name, score and level
        // sit at x 50, 160 and 250.
        int _ypos = 228; // highscore names position
        int _yspace = 18;
        drawRankPanel();
        if (useLocalScores) {
            for (int i = 0; i < 10; i++) {
                Fonts.poetsenFont.drawText(10, playerNames[i], 50, _ypos, 200, 50, 0.4f, -4, highlightColor, 255, 2);
                Fonts.poetsenFont.drawText(10, String.valueOf(playerScores[i]), 160, _ypos, 200, 50, 0.4f, -4, highlightColor, 255, 2);
                Fonts.poetsenFont.drawText(10, String.valueOf(playerLevels[i]), 250, _ypos, 200, 50, 0.4f, -4, highlightColor, 255, 2);
                _ypos += _yspace;
            }
        } else { // not local
            // requestStatus 0 means a fetch is pending, 2 completed and 1 failed; any other value
            // shows no rows and no message.
            if (GameActivity.requestStatus == 0) {
                connectionFailed = false;
                Fonts.poetsenFont.drawText(40, "Connecting, Please wait...", 160, 282, 300, 100, 0.5f, -4, highlightColor, 255, 0);
            }
            if (GameActivity.requestStatus == 2) { // acquire completed
                for (int i = 0; i < 10; i++) {
                    Fonts.poetsenFont.drawText(10, playerNames[i], 50, _ypos, 200, 50, 0.4f, -4, highlightColor, 255, 2);
                    Fonts.poetsenFont.drawText(10, String.valueOf(playerScores[i]), 160, _ypos, 200, 50, 0.4f, -4, highlightColor, 255, 2);
                    Fonts.poetsenFont.drawText(10, String.valueOf(playerLevels[i]), 250, _ypos, 200, 50, 0.4f, -4, highlightColor, 255, 2);
                    _ypos += _yspace;
                }
            } else if (GameActivity.requestStatus == 1) { // acquire failed -- connection failed
                connectionFailed = true;
                Fonts.poetsenFont.drawText(40, "Connection failed", 160, 282, 260, 100, 0.5f, -4, highlightColor, 255, 0);
            }
        }
    }

    public static int getScreenId() {
        return screenId;
    }

    /**
     * Needs GameActivity's screen size. JewelBoard cell sizes are recomputed here so the board
     * matches the new size.
     */
    public static void initViewport() {
        float[] viewportUV = computeUvRange(GameActivity.screenWidth, GameActivity.screenHeight);
        bgU0 = viewportUV[0];
        bgV0 = viewportUV[1];
        bgU1 = viewportUV[2];
        bgV1 = viewportUV[3];
        // Height over width divided by 1.5, the ratio of the 320x480 layout space.
        bgAspect = (float) GameActivity.screenHeight / (float) GameActivity.screenWidth;
        bgAspect /= 1.5f; // hard fixed to HVGA
        JewelBoard.initCellSizes(); //reset cell sizes
    }

    /**
     * Resets the about and help scroll state and fills the per-mode rank thresholds and the rank
     * titles.
     */
    public static void initRankData() {
        // 308 is the same start position drawAboutScreen wraps back to.
        aboutScrollY = 308f;
        helpScrollDirection = -1; // no scroll
        helpScrollPos = 0;
        // rank points default values
        //level based
        rankThresholds[0][0] = 5;
        // Thresholds rise within each mode, which the chained less-than checks in drawRankPanel
        // depend on.
        rankThresholds[0][1] = 7;
        rankThresholds[0][2] = 10;
        rankThresholds[0][3] = 14;
        rankThresholds[0][4] = 25;

        //level based
        rankThresholds[1][0] = 3;
        rankThresholds[1][1] = 5;
        rankThresholds[1][2] = 9;
        rankThresholds[1][3] = 11;
        rankThresholds[1][4] = 20;

        //score based
        rankThresholds[2][0] = 250;
        rankThresholds[2][1] = 400;
        rankThresholds[2][2] = 500;
        rankThresholds[2][3] = 600;
        rankThresholds[2][4] = 900;

        //score based
        rankThresholds[3][0] = 400;
        rankThresholds[3][1] = 600;
        rankThresholds[3][2] = 800;
        rankThresholds[3][3] = 1000;
        rankThresholds[3][4] = 1500;

        //score based
        rankThresholds[4][0] = 1200;
        rankThresholds[4][1] = 1800;
        rankThresholds[4][2] = 2400;
        rankThresholds[4][3] = 3000;
        rankThresholds[4][4] = 3600;

        rankTitles[0] = "Amateur";
        rankTitles[1] = "Good Learner";
        rankTitles[2] = "Skilled Gamer";
        rankTitles[3] = "Master Tactician";
        rankTitles[4] = "Legendary Wizard";
    }

    // loads the textures and creates the sprite batch
    public static void preloadTextures() {
        // main menu images
        SpriteDraw.loadSpriteFromResource(R.drawable.poster);
        // Menu textures are loaded before the framebuffer is created; board textures are loaded
        // after it.
        SpriteDraw.loadSpriteFromResource(R.drawable.score_head);
        SpriteDraw.loadSpriteFromResource(R.drawable.fr2_optionbg);
        SpriteDraw.loadSpriteFromResource(R.drawable.brokenworms_256x32);
        SpriteDraw.loadSpriteFromResource(R.drawable.aboutbgf_256x256);
        SpriteDraw.loadSpriteFromResource(R.drawable.hiscorebg_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.settingbg);
        SpriteDraw.loadSpriteFromResource(R.drawable.selectscreen_320x480);
        SpriteDraw.loadSpriteFromResource(R.drawable.selectscreen_frame);
        SpriteDraw.loadSpriteFromResource(R.drawable.fr2title);
        SpriteDraw.loadSpriteFromResource(R.drawable.classic_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.scorepanic_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.timeattack10min_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.timeattack30min_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.timeattack5min_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.name_title);
        SpriteDraw.loadSpriteFromResource(R.drawable.myphone_tab_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.onlinetab_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.glit_1024x64); // full glitters, 16 frames
        SpriteDraw.loadSpriteFromResource(R.drawable.g2_16f_1024x64); // half glitters, 16 frames
        SpriteDraw.loadSpriteFromResource(R.drawable.rewards); // 6 rows of rank images
        SpriteDraw.loadSpriteFromResource(R.drawable.rateit_text);
        SpriteDraw.loadSpriteFromResource(R.drawable.timeattack_head);
        SpriteDraw.loadSpriteFromResource(R.drawable.weeklygl);
        SpriteDraw.loadSpriteFromResource(R.drawable.weeklydk);
        SpriteDraw.loadSpriteFromResource(R.drawable.monthlygl);
        SpriteDraw.loadSpriteFromResource(R.drawable.monthlydk);
        SpriteDraw.loadSpriteFromResource(R.drawable.new_but_hd);
        SpriteDraw.loadSpriteFromResource(R.drawable.thread_jewelmagic);
        SpriteDraw.loadSpriteFromResource(R.drawable.exit_screen);
        SpriteDraw.loadSpriteFromResource(R.drawable.crosspromo_bg);
        SpriteDraw.loadSpriteFromResource(R.drawable.fr2_help_1);
        SpriteDraw.loadSpriteFromResource(R.drawable.fr2_help_2);
        SpriteDraw.loadSpriteFromResource(R.drawable.about_text);
        SpriteDraw.loadSpriteFromResource(R.drawable.blackscreen);
        SpriteDraw.loadSpriteFromResource(R.drawable.gamesound_on);
        SpriteDraw.loadSpriteFromResource(R.drawable.gamesound_off);
        SpriteDraw.loadSpriteFromResource(R.drawable.specialsound_on);
        SpriteDraw.loadSpriteFromResource(R.drawable.specialsound_off);
        SpriteDraw.loadSpriteFromResource(R.drawable.olsupdate_on);
        SpriteDraw.loadSpriteFromResource(R.drawable.olsupdate_off);
        SpriteDraw.loadSpriteFromResource(R.drawable.plainmode_on);
        SpriteDraw.loadSpriteFromResource(R.drawable.plainmode_off);
        SpriteDraw.loadSpriteFromResource(R.drawable.exit_screen); // texture for exit screen


        // create batch
        SpriteDraw.createFramebuffer(2, GameActivity.screenWidth, GameActivity.screenHeight, true); // set batch

        // board backgrounds
        JewelBoard.backgroundIds[0] = R.drawable.bg5h_fr2;
        // backgroundIds entries 0 to 8 are filled in this order.
        JewelBoard.backgroundIds[1] = R.drawable.bg2h_fr2;
        JewelBoard.backgroundIds[2] = R.drawable.bg3k_fr2;
        JewelBoard.backgroundIds[3] = R.drawable.bg9h_fr2;
        JewelBoard.backgroundIds[4] = R.drawable.bg8k_fr2;
        JewelBoard.backgroundIds[5] = R.drawable.bg1h_fr2;
        JewelBoard.backgroundIds[6] = R.drawable.bg7k_fr2;
        JewelBoard.backgroundIds[7] = R.drawable.bg4k_fr2;
        JewelBoard.backgroundIds[8] = R.drawable.bg6h_fr2;

        // board images
        JewelBoard.spriteIds[0] = R.drawable.s6;
        // spriteIds slots are not set in index order; slots 16 and 17 share one texture, and so do
        // slots 30 to 33.
        JewelBoard.spriteIds[1] = R.drawable.s14;
        JewelBoard.spriteIds[2] = R.drawable.s2;
        JewelBoard.spriteIds[3] = R.drawable.s4;
        JewelBoard.spriteIds[4] = R.drawable.s10;
        JewelBoard.spriteIds[5] = R.drawable.s11;
        JewelBoard.spriteIds[6] = R.drawable.s1;
        JewelBoard.spriteIds[7] = R.drawable.s15;
        JewelBoard.spriteIds[8] = R.drawable.s13;
        JewelBoard.spriteIds[9] = R.drawable.s3;
        JewelBoard.spriteIds[10] = R.drawable.s5;
        JewelBoard.spriteIds[11] = R.drawable.s9;
        JewelBoard.spriteIds[12] = R.drawable.s7;
        JewelBoard.spriteIds[13] = R.drawable.s12;
        JewelBoard.spriteIds[14] = R.drawable.s8;
        JewelBoard.spriteIds[15] = R.drawable.jbox64x64;
        JewelBoard.spriteIds[28] = R.drawable.disappear_8f;
        JewelBoard.spriteIds[29] = R.drawable.smoke1_8_512x64;
        JewelBoard.spriteIds[18] = R.drawable.hint_256x64;
        JewelBoard.spriteIds[30] = R.drawable.stcwitch;
        JewelBoard.spriteIds[31] = R.drawable.stcwitch;
        JewelBoard.spriteIds[32] = R.drawable.stcwitch;
        JewelBoard.spriteIds[33] = R.drawable.stcwitch;
        JewelBoard.spriteIds[27] = R.drawable.life_64x64;
        JewelBoard.spriteIds[16] = R.drawable.sac_stc_512x64;
        JewelBoard.spriteIds[17] = R.drawable.sac_stc_512x64;
        JewelBoard.spriteIds[20] = R.drawable.witch;
        JewelBoard.spriteIds[21] = R.drawable.sacman_8s_512x64;
        JewelBoard.spriteIds[22] = R.drawable.sfr;
        JewelBoard.spriteIds[23] = R.drawable.jmburst_512x512;

        JewelBoard.spriteIds[24] = R.drawable.reward_titles;
        JewelBoard.spriteIds[25] = R.drawable.levelup_head;
        JewelBoard.spriteIds[26] = R.drawable.gameover_head;

        JewelBoard.spriteIds[19] = R.drawable.frtselection; // field selection
        //-----------

        SpriteDraw.loadSpriteFromResource(R.drawable.s1);
        // Loads each texture named by the board slots above, plus the progress bar, hint arrow and
        // name frame images.
        SpriteDraw.loadSpriteFromResource(R.drawable.s2);
        SpriteDraw.loadSpriteFromResource(R.drawable.s3);
        SpriteDraw.loadSpriteFromResource(R.drawable.s4);
        SpriteDraw.loadSpriteFromResource(R.drawable.s5);
        SpriteDraw.loadSpriteFromResource(R.drawable.s6);
        SpriteDraw.loadSpriteFromResource(R.drawable.s7);
        SpriteDraw.loadSpriteFromResource(R.drawable.s8);
        SpriteDraw.loadSpriteFromResource(R.drawable.s9);
        SpriteDraw.loadSpriteFromResource(R.drawable.s10);
        SpriteDraw.loadSpriteFromResource(R.drawable.s11);
        SpriteDraw.loadSpriteFromResource(R.drawable.s12);
        SpriteDraw.loadSpriteFromResource(R.drawable.s13);
        SpriteDraw.loadSpriteFromResource(R.drawable.s14);
        SpriteDraw.loadSpriteFromResource(R.drawable.s15);
        SpriteDraw.loadSpriteFromResource(R.drawable.jbox64x64);
        SpriteDraw.loadSpriteFromResource(R.drawable.disappear_8f);
        SpriteDraw.loadSpriteFromResource(R.drawable.smoke1_8_512x64);
        SpriteDraw.loadSpriteFromResource(R.drawable.hint_256x64);
        SpriteDraw.loadSpriteFromResource(R.drawable.stcwitch);
        SpriteDraw.loadSpriteFromResource(R.drawable.life_64x64);
        SpriteDraw.loadSpriteFromResource(R.drawable.sac_stc_512x64);
        SpriteDraw.loadSpriteFromResource(R.drawable.witch);
        SpriteDraw.loadSpriteFromResource(R.drawable.sacman_8s_512x64);
        SpriteDraw.loadSpriteFromResource(R.drawable.sfr);
        SpriteDraw.loadSpriteFromResource(R.drawable.jmburst_512x512);

        SpriteDraw.loadSpriteFromResource(R.drawable.reward_titles);
        SpriteDraw.loadSpriteFromResource(R.drawable.levelup_head); // levelup
        SpriteDraw.loadSpriteFromResource(R.drawable.gameover_head);

        SpriteDraw.loadSpriteFromResource(R.drawable.frtselection); // main board selection
        SpriteDraw.loadSpriteFromResource(R.drawable.pbar_diamond);
        SpriteDraw.loadSpriteFromResource(R.drawable.arrow_128x128); // hint arrows
        SpriteDraw.loadSpriteFromResource(R.drawable.playername_frame); // name entry frame
        SpriteDraw.loadSpriteFromResource(R.drawable.bg5h_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.bg2h_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.bg3k_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.bg9h_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.bg8k_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.bg1h_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.bg7k_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.bg4k_fr2);
        SpriteDraw.loadSpriteFromResource(R.drawable.bg6h_fr2);

    }


    /**
     * Switches screen; drawScreen uses the new id from its next call.
     */
    public static void setScreenId(int id) {
        screenId = id;
    }

    /**
     * Dispatches on screenId. Several ids share a draw method, which then checks the id again for
     * id-specific parts.
     */
    public void drawScreen() {
        if (screenId == 0 || screenId == 5 || screenId == 50 || screenId == 100) {
            drawTitleScreen();
            // Screen 100 is the exit prompt layered over the title screen.
            if (screenId == 100) {
                drawExitScreen();
            }
            return;
        }
        if (screenId == 1 || screenId == 3 || screenId == 503 || screenId == 32 || screenId == 10) {
            drawSettingsScreen();
            return;
        }
        if (screenId == 31 || screenId == 30 || screenId == 323 || screenId == 320 || screenId == 321) {
            drawHiscoreScreen();
            return;
        }
        if (screenId == 2 || screenId == 51) {
            drawAboutScreen();
            return;
        }
        if (screenId == 101) {
            drawSelectScreen();
            return;
        }
        if (screenId == 501) {
            drawHelpScreen();
            return;
        }
        if (screenId == 502) {
            drawHelpScreenAlt();
            return;
        }

    }

    /**
     * Only screen 51 shows the scrolling text; screen 2 shows just the frame and title.
     */
    public void drawAboutScreen() {
        SpriteDraw.drawSpriteRaw(R.drawable.blackscreen, 0, 0, 320, 480);

        if (screenId == 51) {
            // 780 px every 15 s, about 0.052 px per ms or 0.83 px in a 16 ms frame.
            float _scrollSpeed = (GameRenderer.nowMillis - GameRenderer.lastFrameMillis) / 15000f * 780f;
            if (!aboutScrollPaused) aboutScrollY -= _scrollSpeed;
            // Once the text has scrolled past -420 it starts again from 308.
            if (aboutScrollY < -420f) aboutScrollY = 308f;
            SpriteDraw.drawSpriteRaw(R.drawable.about_text, 32, (int) aboutScrollY, 256, 512);
        }
        // The frame is drawn after the text so it covers the text's edges.
        SpriteDraw.drawSpriteRaw(R.drawable.aboutbgf_256x256, 0, 0, 320, 480);
        SpriteDraw.drawSpriteRaw(R.drawable.fr2title, 40, 10, 260, 98); // about title
    }


    // draws help screen 1
    void drawHelpScreen() {
        // Eases a fling back to rest: helpScrollVelocity moves toward zero by _scrollSpeed each
        // frame and is added to helpScrollPos.
        SpriteDraw.drawSpriteRaw(R.drawable.blackscreen, 0, 0, 320, 480);
        // About 0.0017 per ms; a 16 ms frame changes the velocity by about 0.027.
        float _scrollSpeed = (GameRenderer.nowMillis - GameRenderer.lastFrameMillis) / 60f * 0.1f;
        if (helpScrollDirection >= 0) {                            // -1: scroll not interacted
            // Direction 0 holds a negative velocity that rises to zero; direction 1 a positive one
            // that falls to zero. Reaching zero sets direction -1, which stops all movement.
            if (helpScrollDirection == 0) {                        // velocity rises back to zero
                helpScrollVelocity += _scrollSpeed;
                if (helpScrollVelocity >= 0f) {                    // scroll stopped
                    helpScrollDirection = -1;
                    helpScrollVelocity = 0;
                }
            }
            if (helpScrollDirection == 1) {                        // velocity falls back to zero
                helpScrollVelocity -= _scrollSpeed;
                if (helpScrollVelocity <= 0f) {                    // scroll stopped
                    helpScrollDirection = -1;
                    helpScrollVelocity = 0;
                }
            }
            helpScrollPos += helpScrollVelocity;
        }
        // The clamp runs on each frame, even without a fling, so the position stays between -592
        // and 0.
        if (helpScrollPos > 0) helpScrollPos = 0;
        if (helpScrollPos < -592) helpScrollPos = -592f;
        SpriteDraw.drawSpriteRaw(R.drawable.fr2_help_1, 0, (int) helpScrollPos, 320, 1024);
    }


    // draws help screen 2
    void drawHelpScreenAlt() {
        // Same easing as drawHelpScreen over the same static scroll state, so switching help pages
        // keeps the current position and velocity.
        SpriteDraw.drawSpriteRaw(R.drawable.blackscreen, 0, 0, 320, 480);
        float _scrollSpeed = (GameRenderer.nowMillis - GameRenderer.lastFrameMillis) / 60f * 0.1f;
        if (helpScrollDirection >= 0) {                            // -1: scroll not interacted
            if (helpScrollDirection == 0) {                        // velocity rises back to zero
                helpScrollVelocity += _scrollSpeed;
                if (helpScrollVelocity >= 0f) {                    // scroll stopped
                    helpScrollDirection = -1;
                    helpScrollVelocity = 0;
                }
            }
            if (helpScrollDirection == 1) {                        // velocity falls back to zero
                helpScrollVelocity -= _scrollSpeed;
                if (helpScrollVelocity <= 0f) {                    // scroll stopped
                    helpScrollDirection = -1;
                    helpScrollVelocity = 0;
                }
            }
            helpScrollPos += helpScrollVelocity;
        }
        // Keeps the position between -592 and 0, as on the first help page.
        if (helpScrollPos > 0) helpScrollPos = 0;
        if (helpScrollPos < -592) helpScrollPos = -592f;
        SpriteDraw.drawSpriteRaw(R.drawable.fr2_help_2, 0, (int) helpScrollPos, 320, 1024);
    }


    // title screen
    public void drawTitleScreen() {
        // Poster, title, then the glitter drawn over both.
        SpriteDraw.drawSpriteRaw(R.drawable.poster, 0, 0, 320, 480);
        SpriteDraw.drawSpriteRaw(R.drawable.fr2title, 38, -3, 256, 128); // title
        animateGlitter();

    }

    public void drawSettingsScreen() {
        // Screens 3 and 503 show only the background; screen 1 adds the rate-it text and screens
        // 32 and 10 the time attack header.
        SpriteDraw.drawSpriteRaw(R.drawable.settingbg, 0, 0, 320, 480);
        if (JewelMagicMenu.getScreenId() == 1) { // rate it
            SpriteDraw.drawSpriteRaw(R.drawable.rateit_text, 8, 5, 310, 56);
        }

        if (JewelMagicMenu.getScreenId() == 32 || JewelMagicMenu.getScreenId() == 10) {
            SpriteDraw.drawSpriteRaw(R.drawable.timeattack_head, 30, 54, 256, 128); // head of settings
        }
    }

    public void drawSelectScreen() {
        SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_320x480, 0, 0, 320, 480);
        drawSelectFrame();
    }


    /**
     * Highlights the selected level on a 3x3 grid: column x is 9, 110 or 211 for index % 3, and
     * row y is 58, 195 or 331 for index / 3. Index 4 sits at (110, 195); any index outside 0 to 8
     * draws no frame.
     */
    public void drawSelectFrame() {
        switch (GameRenderer.getSelectedLevel()) {
            case 0:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 9, 58, 130, 145);
                break;
            case 1:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 110, 58, 130, 145);
                break;
            case 2:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 211, 58, 130, 145);
                break;
            case 3:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 9, 195, 130, 145);
                break;
            case 4:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 110, 195, 130, 145);
                break;
            case 5:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 211, 195, 130, 145);
                break;
            case 6:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 9, 331, 130, 145);
                break;
            case 7:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 110, 331, 130, 145);
                break;
            case 8:
                SpriteDraw.drawSpriteRaw(R.drawable.selectscreen_frame, 211, 331, 130, 145);
                break;
        }
    }

    /**
     * Returns the texture range that fills the screen without stretching the art sideways.
     */
    private static float[] computeUvRange(float width, float height) {
        float[] uv = new float[4]; // left, top, right, bottom
        // Portrait screens crop left and right evenly; landscape or square screens use the whole
        // texture.
        if (width < height) {
            // portrait -> crop left and right
            uv[1] = 0f;
            uv[3] = 1f;
            // For 320x480, (480-320)/480/2 ≈ 0.167, so u spans 0.167 to 0.833.
            float u = (height - width) / height / 2f; // 0.25 for 2:1
            uv[0] = u;
            uv[2] = 1f - u;
            // Taller screens are held at this crop. For 480x800, (800-480)/800/2 = 0.2, which is
            // above the limit, so u spans 0.1953125 to 0.8046875.
            if (u > 0.1953125f) { // clamp the crop
                uv[0] = 0.1953125f;
                uv[2] = 0.8046875f;
            }
        } else {
            // landscape or square -> full range
            uv[0] = 0f;
            uv[1] = 0f;
            uv[2] = 1f;
            uv[3] = 1f;
        }
        return uv;
    }


}
