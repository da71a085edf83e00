/*
 * Hosts the game on a SurfaceView: each frame it draws the loading image, a menu screen or the
 * board, and it owns every on-screen IGT_Button. Touches become button presses, board cell hits or
 * help/about scrolling. The static mode field picks the branch taken in onDraw and onTouchEvent.
 * Menu.getMenuMode and Game.getState then choose which buttons setMenuVisible or setGameVisible
 * enable and draw that frame. Clicks arrive in onButtonClick keyed by the drawable id each button
 * was built with; they change Menu, Game and GameActivity static state and post "decide" messages
 * to the activity's handler. Call setDimensions before initButtons, initButtons before the first
 * menu or game frame, and loadSound before playSound.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class FGLView extends SurfaceView implements SurfaceHolder.Callback,
		IGT_Button.ButtonClickListener, IGT_Button.ToggleChangedListener {

	/**
	 * Wall-clock time in milliseconds taken at the start of the current onDraw. Game code and
	 * calcFPS read it.
	 */
	static long startFrame;
	/**
	 * Start time of the previous frame. calcFPS sets it at the end of onDraw, so during
	 * Game.processScrMgr it still holds the earlier frame's time.
	 */
	static long lastFrame;
	/**
	 * The canvas from the latest onDraw. Both onTouchEvent and the visibility methods hand it to
	 * the buttons.
	 */
	Canvas canvas;
	private Menu menu;
	private GameThread gThread;
	private LoadThread lThread;
	/**
	 * Both are set to startFrame on every touch-down that no button consumed.
	 */
	public static double dLastIdleEffectTicTime, dTouchTicCout;
	/**
	 * Start of the current FPS measuring window, in milliseconds.
	 */
	private static long fLastFPSTick;
	private static double fDispFPS;
	/**
	 * nDispFrames counts frames drawn in the current window; nDispFPS is the whole-number rate
	 * returned by getFPS.
	 */
	private static int nDispFrames, nDispFPS;
	/**
	 * Created on the first onDraw; getDrawCanvas returns null until then.
	 */
	private static IGT_DrawCanvas ds;
	/**
	 * False until the first onDraw has built the draw canvas and loading image. The constructor
	 * resets it.
	 */
	private static boolean binit = false;
	private boolean bScale;
	public static final int MODE_MENU = 0;
	public static final int MODE_GAME = 1;
	public static final int MODE_Loading = 2;
	/**
	 * Shared by all instances because it is static. It holds MODE_MENU, MODE_GAME or MODE_Loading.
	 */
	static int mode;
	/**
	 * Each of these fields holds the sample id that SoundPool.load returned, and playSound passes
	 * it to play.
	 */
	private static int fantastic;
	private static int excellent;
	private static int superb;
	private static int incredible;
	private static int good;
	Bundle data;
	/**
	 * Decode options shared with Menu-related decoding in onButtonClick. The constructor fills
	 * them.
	 */
	static BitmapFactory.Options bgOps;
	// sound avilable in game
	private static SoundPool sounds;
	/**
	 * More SoundPool sample ids, one per effect, filled by loadSound.
	 */
	private static int loading;
	private static int combo;
	private static int monkey;
	private static int squirrel;
	private static int timeout;
	private static int lifeout;
	private static int smokeblast;
	private static int button;
	private Context context;
	/**
	 * Reused for every message this view posts to the activity's handler.
	 */
	private static Message m;

	/**
	 * Public codes accepted by playSound. They are switch case labels, so each must stay a
	 * distinct compile-time constant.
	 */
	public static final int fantasticSound = 9;
	public static final int excellentSound = 10;
	public static final int superbSound = 6;
	public static final int incredibleSound = 8;
	public static final int goodSound = 7;

	/**
	 * Remaining playSound codes, 0 through 12 overall with no repeats.
	 */
	public static final int CombSound = 1;
	public static final int monkExcited = 2;
	public static final int TimeOutSound = 3;
	public static final int sqrlExcited = 4;
	public static final int LifeSound = 5;
	public static final int ButtonSound = 12;
	public static final int smokeBlastSound = 11;
	public static final int loadingSound = 0;

	/**
	 * Ids passed to the toggle buttons' constructors. onToggleChanged switches on these, while
	 * push buttons are told apart by drawable resource id.
	 */
	public static final int SOUND_TOGGLE = 0;
	public static final int Special_TOGGLE = 1;
	public static final int Online_TOGGLE = 2;
	public static final int Plain_TOGGLE = 3;

	Bitmap logo;
	int viewWidth;
	int viewHeight;
	/**
	 * Index 0 to 8 of the chosen time-attack background in a 3x3 grid, read row by row. The
	 * default 5 is row 1, column 2.
	 */
	private static int nTimeAttackBackground = 5;
	/**
	 * Set by onButtonClick and cleared on each touch-down. onTouchEvent uses it to tell whether a
	 * press was taken by a button.
	 */
	public static boolean buttonClicked = false;
	private SurfaceHolder mHolder;

	/**
	 * Fields are created in initButtons; every checkBounds call or visibility pass before that
	 * fails on null.
	 */
	public static IGT_Button newgame, settings, highscores;
	private IGT_Button info, moregames, weekly, monthly;
	public static IGT_Button backbtn, classic_hs, scorepanic_hs, timeattack_hs,
			continous_ng;
	public static IGT_Button min5, min10, min30;
	public static IGT_Button help, about, myphone, online;
	public static IGT_Button gamemode, gameplay;
	public static IGT_Button pause, hint, resume, psetting, mainmenu, nextlevel,
			retry;
	private static IGT_Button scoreBut, submitBut;
	public static IGT_Button soundtoggle, specialtoggle, onlinetoggle, plaintoggle;
	public static IGT_Button sscreen, rateIt, buyfull;

	/**
	 * Builds the view in loading mode. The constructor creates the load and game threads but does
	 * not start them; surfaceCreated does that.
	 */
	public FGLView(Context context) {
		super(context);
		this.context = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		// Both threads get this view; the game thread also gets the surface holder it will draw
		// through.
		lThread = new LoadThread(context, this);
		gThread = new GameThread(mHolder, context, this);
		FGLView.mode = MODE_Loading;

		menu = new Menu(context);
		data = new Bundle();
		binit = false;
		logo = null;
		// Android decode settings: full size (inSampleSize 1), no density scaling (inScaled
		// false), and 16-bit RGB_565 pixels with no alpha channel.
		bgOps = new BitmapFactory.Options();
		bgOps.inPurgeable = true;
		bgOps.inSampleSize = 1;
		bgOps.inScaled = false;
		bgOps.inDensity = 0;
		bgOps.inDither = false;
		bgOps.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Y of the previous touch event, used to measure vertical drag on the help and about screens.
	 */
	int prevY = 0;
	/**
	 * Direction of the last help-screen drag, true when the finger moved up. On release it picks
	 * the fling direction.
	 */
	private boolean bUp = false;
	/**
	 * True until the first menu frame has been drawn; while true, onTouchEvent ignores every
	 * touch.
	 */
	boolean bLoading = true;
	boolean bCheckGame = false;
	/**
	 * Whether the online score list shows the monthly tab. retry_btn reconnects to the matching
	 * feed.
	 */
	private boolean bMonthly = false;
	private int state;
	/**
	 * Per-move scroll step for the help screens: reset to 1 on touch-down, then set to -5 or +5 by
	 * the drag direction.
	 */
	float tAcc;

	/**
	 * Ignores all input while loading and always returns true, so the view keeps receiving the
	 * rest of each gesture. Down and up run every button's bounds check; down and move also
	 * hit-test the board; move and up scroll the help and about screens.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!bLoading) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Menu sub-screen, read once per event so all branches below see the same value.
			int mmode = Menu.getMenuMode();

			// / action down
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Stops any running help-screen fling as soon as the finger lands again.
				Menu.fAcc = -1.0f;
				tAcc = 1.0f;
				buttonClicked = false;
				 // Every button is tested on down with BUTTON_DOWN and on up with BUTTON_UP. A
				 // button added to the view needs a line in both lists and in
				 // setMenuVisible/setGameVisible.
				 submitBut.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				 scoreBut.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				newgame.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				highscores.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				settings.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				backbtn.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				classic_hs.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				scorepanic_hs.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				timeattack_hs.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				continous_ng.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				min5.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				min10.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				min30.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				help.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				about.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				gamemode.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				gameplay.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				resume.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				mainmenu.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				psetting.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				nextlevel.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				sscreen.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				pause.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				hint.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				myphone.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				online.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				weekly.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				monthly.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				soundtoggle.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				plaintoggle.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				onlinetoggle.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				specialtoggle.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				retry.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				rateIt.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				info.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);
				moregames.checkBounds(x, y, IGT_Button.BUTTON_DOWN, canvas);

				// onButtonClick sets the flag while the checks run, so a press on a button skips
				// the board and menu handling. onToggleChanged does not set it, so a toggle press
				// falls through.
				if (buttonClicked) {
					return true;
				}

				// Stamps the touch time with the current frame's start time.
				dTouchTicCout = dLastIdleEffectTicTime = startFrame;

				// Maps the touch onto the board grid. Cells are 40x40 on the 320x480 layout,
				// starting 80 down. On a 480x800 view that gives a cell width of 60, an offset of
				// 133 and a height of 67, so (130, 300) is col 2 and row (300-133)/67 = 2.
				if (FGLView.mode == FGLView.MODE_GAME) {
					int col = x / transX(40, getWidth());
					// Java division truncates toward zero, so a touch less than one cell height
					// above the offset also yields row 0.
					int row = (y - transY(80, getHeight()))
							/ transY(40, getHeight());
					Game.handleEvent(row, col);
				}
				if (FGLView.mode == FGLView.MODE_MENU) {
					// Time-attack background picker. There are three thumbnail columns (x 9-105,
					// 120-205, 220-305) and three rows (y 90-200, 220-300, 320-460), all on the
					// 320x480 layout. The index is row*3 + column. A touch in the gaps keeps the
					// previous choice.
					if (mmode == Fr2Constants.MENU_NEW_TA_SELECTSCREEN) {
						if ((x >= transX(9, getWidth()))
								&& (x <= transX(105, getWidth()))) {
							if ((y >= transY(90, getHeight()))
									&& (y <= transY(200, getHeight())))
								nTimeAttackBackground = 0;
							if ((y >= transY(220, getHeight()))
									&& (y <= transY(300, getHeight())))
								nTimeAttackBackground = 3;
							if ((y >= transY(320, getHeight()))
									&& (y <= transY(460, getHeight())))
								nTimeAttackBackground = 6;

						} else if ((x >= transX(120, getWidth()))
								&& (x <= transX(205, getWidth()))) {
							if ((y >= transY(90, getHeight()))
									&& (y <= transY(200, getHeight())))
								nTimeAttackBackground = 1;
							if ((y >= transY(220, getHeight()))
									&& (y <= transY(300, getHeight())))
								nTimeAttackBackground = 4;
							if ((y >= transY(320, getHeight()))
									&& (y <= transY(460, getHeight())))
								nTimeAttackBackground = 7;
						} else if ((x >= transX(220, getWidth()))
								&& (x <= transX(305, getWidth()))) {
							if ((y >= transY(90, getHeight()))
									&& (y <= transY(200, getHeight())))
								nTimeAttackBackground = 2;
							if ((y >= transY(220, getHeight()))
									&& (y <= transY(300, getHeight())))
								nTimeAttackBackground = 5;
							if ((y >= transY(320, getHeight()))
									&& (y <= transY(460, getHeight())))
								nTimeAttackBackground = 8;

						}
					}
					// Marks the touch as a possible tap on the about screen; a move over 2 pixels
					// or the release clears it again.
					if (mmode == Fr2Constants.MENU_INFO_ABOUT) {

						Menu.bTouchEnabled = true;
					}
					if (mmode == Fr2Constants.MENU_INFO_HELPGAME || mmode == Fr2Constants.MENU_INFO_HELPPLAY) {
						
						// Start point for the drag distance computed on the next move event.
						prevY = (int) event.getY();
					}
				}
			}
			// /action move
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Stays 0 outside menu mode, so prevY is reset to 0 after every move during a
				// game.
				int newY = 0;
				if (FGLView.mode == FGLView.MODE_GAME) {
					int col = x / transX(40, getWidth());
					int row = (y - transY(80, getHeight()))
							/ transY(40, getHeight());
					Game.handleEvent(row, col);
				}

				// Absolute vertical distance from the last event. A move of 2 pixels or less
				// counts as still tapping.
				if (FGLView.mode == FGLView.MODE_MENU) {
					newY = (int) event.getY();
					int diff;
					if (prevY >= newY)
						diff = prevY - newY;
					else
						diff = newY - prevY;

					if (diff <= 2) {
						Menu.bTouchEnabled = true;
					} else {

						// Scrolls the about text 4 units per move event in the drag direction. If
						// it leaves the range -420 to 308, it jumps back to the start value 308.
						if (mmode == Fr2Constants.MENU_INFO_ABOUT) {
							if (prevY > newY)
								Menu.fAbtTexY -= 4;
							else
								Menu.fAbtTexY += 4;
							if (Menu.fAbtTexY < -420 || Menu.fAbtTexY > 308) {
								Menu.fAbtTexY = 308;
							}
						}
						// The help image follows the finger 5 units per move event. The sign is
						// kept so the release can fling in the same direction.
						if (mmode == Fr2Constants.MENU_INFO_HELPGAME || mmode == Fr2Constants.MENU_INFO_HELPPLAY) {
							Menu.bTouchEnabled = false;
							if (prevY > newY) {
								bUp = true;
								tAcc = -5.0f;
							}
							else{ 
								bUp = false;
								tAcc = 5.0f;
							}
							Menu.fHelpTexY += tAcc;
						}
					}
				}
				// Every move becomes the reference point for the next one.
				prevY = newY;
			}

			// /action up
			if (event.getAction() == MotionEvent.ACTION_UP) {
			
				 submitBut.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				 scoreBut.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);

				newgame.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				highscores.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				settings.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				backbtn.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);

				classic_hs.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				scorepanic_hs.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				timeattack_hs.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				continous_ng.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);

				min5.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				min10.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				min30.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);

				help.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				about.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);

				gamemode.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				gameplay.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);

				resume.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				mainmenu.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				psetting.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				nextlevel.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				sscreen.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				pause.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				hint.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				myphone.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				online.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				weekly.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				monthly.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				soundtoggle.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);

				plaintoggle.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				onlinetoggle.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				specialtoggle.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				retry.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				rateIt.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				info.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);
				moregames.checkBounds(x, y, IGT_Button.BUTTON_UP, canvas);

				// Release ends tap tracking on the about screen.
				if (FGLView.mode == FGLView.MODE_MENU) {
					if (mmode == Fr2Constants.MENU_INFO_ABOUT) {
						Menu.bTouchEnabled = false;
					}
					if (mmode == Fr2Constants.MENU_INFO_HELPGAME || mmode == Fr2Constants.MENU_INFO_HELPPLAY) {

						// Hands the help screen a fling. Mode 0 with fAcc -7.5 follows an upward
						// drag; mode 1 with +7.5 follows a downward drag.
						if (bUp) {
							Menu.nHelpMoveMode = 0;
							Menu.fAcc = -7.5f;
						} else {
							Menu.nHelpMoveMode = 1;
							Menu.fAcc = 7.5f;
						}
					}
				}
			}
		}
		return true;

	}

	/**
	 * Global mode switch read by onDraw, onTouchEvent and the visibility methods; the value is not
	 * checked.
	 */
	public static void setMode(int mmode) {
		mode = mmode;
		
	}

	public static int getMode() {

		return mode;
	}

	/**
	 * Must run before initButtons and the first onDraw, because every button rectangle and the
	 * draw canvas are sized from these values.
	 */
	public void setDimensions(int width, int height, boolean scale) {
		viewWidth = width;
		viewHeight = height;
		bScale = scale;
	}

	/**
	 * Draws one frame. The first call also sets up timing, the draw canvas and the loading image.
	 * The frame's start time is read before drawing, and calcFPS runs last so lastFrame trails by
	 * one frame.
	 */
	protected void onDraw(Canvas canvas) {
		this.canvas = canvas;
		// One-time setup after construction. A zero-elapsed first frame keeps calcFPS from
		// reporting a rate.
		if (!binit) {
			startFrame = System.currentTimeMillis();
			lastFrame = startFrame;
			fLastFPSTick = startFrame;
			nDispFrames = 0;
			fDispFPS = 0;
			ds = new IGT_DrawCanvas(this);
			ds.setCanvas(canvas);
			ds.setDimensions(viewWidth, viewHeight, bScale);
			logo = BitmapFactory.decodeResource(getResources(),
					R.drawable.loadingbg, bgOps);
			binit = true;

		}
		// Taken before drawing so Game code and the FPS counter see one time per frame.
		startFrame = System.currentTimeMillis();
		switch (mode) {

		// Menu frame: clear, draw the menu, then enable and draw only that screen's buttons.
		case MODE_MENU:
			canvas.drawColor(Color.BLACK);
			menu.doDraw();
			setMenuVisible();
			// The loading image is no longer shown once a menu frame is drawn, so the reference is
			// dropped.
			if (logo != null) {
				logo = null;
			}

			break;

		// Board frame. processScrMgr gets this and the previous frame's start times.
		case MODE_GAME:
			canvas.drawColor(Color.BLACK);

			Game.doDraw();
			setGameVisible();
			Game.processScrMgr(startFrame, lastFrame);
			break;

		// Draws the loading image sized to the full 320x480 design area.
		case MODE_Loading:
			if (logo != null) {
				ds.drawBitmap(logo, 0, 0, 320, 480);
			}

			break;

		default:

			break;
		}

		// Tells the activity once that loading is over, on the first menu frame. Clearing bLoading
		// also lets onTouchEvent start handling touches.
		if (mode == MODE_MENU) {
			if (bLoading) {

				m = ((GameActivity) context).getHandler().obtainMessage();
				data.putString("decide", "loaded");
				m.setData(data);
				((GameActivity) context).getHandler().sendMessage(m);

				bLoading = false;
			}

		}
		// Must follow drawing because it moves lastFrame forward to this frame.
		calcFPS();
	}

	/**
	 * Frame-rate counter over windows longer than one second. Example: 45 frames counted over 1500
	 * ms gives 45*1000/1500 = 30.0 fps. Between windows the last rate is kept.
	 */
	public static void calcFPS() {

		if ((startFrame - fLastFPSTick) > 1000) {
			// Multiplies before dividing so the integer frame count does not truncate the rate.
			fDispFPS = (double) (nDispFrames * 1000) / (startFrame - fLastFPSTick);
			nDispFrames = 0;
			fLastFPSTick = startFrame;

			// Cuts the rate to two decimals, for example 29.876 becomes 29.87.
			fDispFPS = (int) (fDispFPS * 100) / 100.00;
		}
		// Counted after the window check, so the frame that closes a window counts toward the next
		// one.
		nDispFrames++;

		nDispFPS = (int) fDispFPS;
		lastFrame = startFrame;
	}

	/**
	 * Whole-number frames per second from the last finished window; 0 before the first window
	 * closes.
	 */
	public static int getFPS() {
		return nDispFPS;
	}

	// / handles sound effect

	public void loadSound() {

		// At most 5 sounds play at once, on the music stream. Each load returns a sample id that
		// the play calls below refer to.
		sounds = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		button = sounds.load(context, R.raw.button_21, 1);

		combo = sounds.load(context, R.raw.start, 1);
		monkey = sounds.load(context, R.raw.magic6, 1);
		squirrel = sounds.load(context, R.raw.sqr2, 1);
		timeout = sounds.load(context, R.raw.beep2, 1);
		lifeout = sounds.load(context, R.raw.lifeout, 1);
		superb = sounds.load(context, R.raw.superb, 1);
		good = sounds.load(context, R.raw.good, 1);
		fantastic = sounds.load(context, R.raw.fantastic, 1);
		excellent = sounds.load(context, R.raw.excellent, 1);
		incredible = sounds.load(context, R.raw.incredible, 1);
		smokeblast = sounds.load(context, R.raw.tone, 1);
		loading = sounds.load(context, R.raw.success, 1);

	}

	/**
	 * Maps a public sound code to its loaded sample and plays it once at normal speed. The
	 * time-out beep plays at 30% volume, everything else at full volume. Unknown codes do nothing.
	 * sounds is null until loadSound runs.
	 */
	public static void playSound(int soundid) {
		switch (soundid) {

		case loadingSound:
			sounds.play(loading, 1, 1, 1, 0, 1);
			break;
		case ButtonSound:
			sounds.play(button, 1, 1, 1, 0, 1);
			break;
		case TimeOutSound:
			sounds.play(timeout, 0.3f, 0.3f, 1, 0, 1);
			break;
		case CombSound:
			sounds.play(combo, 1, 1, 1, 0, 1);
			break;
		case monkExcited:
			sounds.play(monkey, 1, 1, 1, 0, 1);
			break;
		case smokeBlastSound:
			sounds.play(smokeblast, 1, 1, 1, 0, 1);
			break;
		case sqrlExcited:
			sounds.play(squirrel, 1, 1, 1, 0, 1);
			break;
		case LifeSound:
			sounds.play(lifeout, 1, 1, 1, 0, 1);
			break;
		case fantasticSound:
			sounds.play(fantastic, 1, 1, 1, 0, 1);
			break;
		case excellentSound:
			sounds.play(excellent, 1, 1, 1, 0, 1);
			break;
		case superbSound:
			sounds.play(superb, 1, 1, 1, 0, 1);
			break;
		case incredibleSound:
			sounds.play(incredible, 1, 1, 1, 0, 1);
			break;
		case goodSound:
			sounds.play(good, 1, 1, 1, 0, 1);
			break;
		}
	}

	// / added to scale to 320x480

	public int transX(int i, int aViewWidth) {
		// Scales an x from the 320-wide design layout to the view width, rounding to nearest.
		// Example: transX(40, 480) = 40*480/320 + 0.5 = 60.5, which truncates to 60.
		return (int) (i * aViewWidth / 320.0f + 0.5f);
	}

	/**
	 * Same for y against the 480-high layout. Example: transY(80, 800) = 133.33 + 0.5, which
	 * truncates to 133.
	 */
	public int transY(int i, int aViewHeight) {
		return (int) (i * aViewHeight / 480.0f + 0.5f);
	}

	/**
	 * Background index chosen on the time-attack picker, 0 to 8.
	 */
	public static int getTimeAttackScreenIdx() {

		return nTimeAttackBackground;
	}

	/**
	 * Creates every button with this view as listener. Positions come from viewWidth and
	 * viewHeight, so setDimensions must have run first. Push buttons use their drawable resource
	 * id as id, which is what onButtonClick switches on. Toggles take their checked state and
	 * image from GameActivity's stored settings and copy it into GameActivity's flags.
	 */
	public void initButtons() {
		// Main-menu buttons and backbtn get their rectangles later in setVarButtonPos.
		newgame = new IGT_Button(context, R.drawable.fr2newgame, IGT_Button.PUSH_BUTTON);
		newgame.setButtonClickListener(this);

		settings = new IGT_Button(context, R.drawable.fr2settings, IGT_Button.PUSH_BUTTON);
		settings.setButtonClickListener(this);

		highscores = new IGT_Button(context, R.drawable.fr2highscores, IGT_Button.PUSH_BUTTON);
		highscores.setButtonClickListener(this);

		help = new IGT_Button(context, R.drawable.fr2_help, IGT_Button.PUSH_BUTTON);
		help.setButtonClickListener(this);

		about = new IGT_Button(context, R.drawable.fr2_about, IGT_Button.PUSH_BUTTON);
		about.setButtonClickListener(this);

		moregames = new IGT_Button(context, R.drawable.fr2moregames, IGT_Button.PUSH_BUTTON);
		moregames.setButtonClickListener(this);

		info = new IGT_Button(context, R.drawable.fr2i, IGT_Button.PUSH_BUTTON);
		info.setButtonClickListener(this);

		backbtn = new IGT_Button(context, R.drawable.backbtn, IGT_Button.PUSH_BUTTON);
		backbtn.setButtonClickListener(this);

		classic_hs = new IGT_Button(context, R.drawable.fr2classic_130x80, IGT_Button.PUSH_BUTTON);
		// Arguments are x, y, width and height on the 320x480 layout, scaled to the view.
		classic_hs.setDimensions(transX(97, viewWidth), transY(57, viewHeight),
				transX(124, viewWidth), transY(124, viewHeight));
		classic_hs.setButtonClickListener(this);

		scorepanic_hs = new IGT_Button(context,
				R.drawable.fr2scorepanic_135x85, IGT_Button.PUSH_BUTTON);

		scorepanic_hs.setDimensions(transX(190, viewWidth),
				transY(178, viewHeight), transX(124, viewWidth),
				transY(124, viewHeight));
		scorepanic_hs.setButtonClickListener(this);

		timeattack_hs = new IGT_Button(context,
				R.drawable.fr2timeattack_120x95, IGT_Button.PUSH_BUTTON);
		timeattack_hs.setDimensions(transX(5, viewWidth),
				transY(178, viewHeight), transX(124, viewWidth),
				transY(124, viewHeight));
		timeattack_hs.setButtonClickListener(this);

		continous_ng = new IGT_Button(context,
				R.drawable.fr2continuous_130x85, IGT_Button.PUSH_BUTTON);
		continous_ng.setDimensions(transX(97, viewWidth),
				transY(297, viewHeight), transX(124, viewWidth),
				transY(124, viewHeight));
		continous_ng.setButtonClickListener(this);

		// The time-limit buttons sit in the same three slots as the mode buttons, which share
		// these screens with them.
		min5 = new IGT_Button(context, R.drawable.fivemin_btn, IGT_Button.PUSH_BUTTON);
		min5.setDimensions(transX(5, viewWidth), transY(178, viewHeight),
				transX(124, viewWidth), transY(124, viewHeight));
		min5.setButtonClickListener(this);

		min10 = new IGT_Button(context, R.drawable.tenmin_btn, IGT_Button.PUSH_BUTTON);
		min10.setDimensions(transX(190, viewWidth), transY(178, viewHeight),
				transX(124, viewWidth), transY(124, viewHeight));
		min10.setButtonClickListener(this);

		min30 = new IGT_Button(context, R.drawable.thirtymin_btn, IGT_Button.PUSH_BUTTON);
		min30.setDimensions(transX(96, viewWidth), transY(297, viewHeight),
				transX(124, viewWidth), transY(124, viewHeight));
		min30.setButtonClickListener(this);

		// The pause-menu column at x 60: resume at y 160, settings at 220, main menu at 280.
		resume = new IGT_Button(context, R.drawable.resume_btn, IGT_Button.PUSH_BUTTON);
		resume.setDimensions(transX(60, viewWidth), transY(160, viewHeight),
				transX(200, viewWidth), transY(50, viewHeight));
		resume.setButtonClickListener(this);

		mainmenu = new IGT_Button(context, R.drawable.mainmenu_btn, IGT_Button.PUSH_BUTTON);
		mainmenu.setDimensions(transX(60, viewWidth), transY(280, viewHeight),
				transX(200, viewWidth), transY(50, viewHeight));
		mainmenu.setButtonClickListener(this);

		psetting = new IGT_Button(context, R.drawable.setting_btn, IGT_Button.PUSH_BUTTON);
		psetting.setDimensions(transX(60, viewWidth), transY(220, viewHeight),
				transX(200, viewWidth), transY(50, viewHeight));
		psetting.setButtonClickListener(this);

		sscreen = new IGT_Button(context, R.drawable.selectscreen_btn, IGT_Button.PUSH_BUTTON);
		sscreen.setDimensions(transX(201, viewWidth), transY(405, viewHeight),
				transX(116, viewWidth), transY(30, viewHeight));
		sscreen.setButtonClickListener(this);

		pause = new IGT_Button(context, R.drawable.pause1_btn, IGT_Button.PUSH_BUTTON);
		pause.setDimensions(transX(0, viewWidth), transY(404, viewHeight),
				transX(75, viewWidth), transY(30, viewHeight));
		pause.setButtonClickListener(this);

		hint = new IGT_Button(context, R.drawable.hint1_btn, IGT_Button.PUSH_BUTTON);
		hint.setDimensions(transX(248, viewWidth), transY(404, viewHeight),
				transX(75, viewWidth), transY(30, viewHeight));
		hint.setButtonClickListener(this);

		gamemode = new IGT_Button(context, R.drawable.fr2_gamemode, IGT_Button.PUSH_BUTTON);
		gamemode.setDimensions(transX(83, viewWidth), transY(150, viewHeight),
				transX(130, viewWidth), transY(85, viewHeight));
		gamemode.setButtonClickListener(this);

		gameplay = new IGT_Button(context, R.drawable.fr2_gameplay, IGT_Button.PUSH_BUTTON);
		gameplay.setDimensions(transX(166, viewWidth), transY(248, viewHeight),
				transX(130, viewWidth), transY(85, viewHeight));
		gameplay.setButtonClickListener(this);

		// nextlevel, submitBut and scoreBut are placed in setVarButtonPos.
		nextlevel = new IGT_Button(context, R.drawable.fr2_next_btn, IGT_Button.PUSH_BUTTON);

		nextlevel.setButtonClickListener(this);

		submitBut = new IGT_Button(context, R.drawable.submit_fr2, IGT_Button.PUSH_BUTTON);

		submitBut.setButtonClickListener(this);

		scoreBut = new IGT_Button(context, R.drawable.score_fr2, IGT_Button.PUSH_BUTTON);
		scoreBut.setButtonClickListener(this);

		myphone = new IGT_Button(context, R.drawable.myphone_tab_fr2, IGT_Button.PUSH_BUTTON);
		myphone.setDimensions(transX(18, viewWidth), transY(123, viewHeight),
				transX(128, viewWidth), transY(32, viewHeight));
		myphone.setButtonClickListener(this);

		online = new IGT_Button(context, R.drawable.onlinetab_fr2, IGT_Button.PUSH_BUTTON);
		online.setDimensions(transX(172, viewWidth), transY(123, viewHeight),
				transX(128, viewWidth), transY(32, viewHeight));
		online.setButtonClickListener(this);

		weekly = new IGT_Button(context, R.drawable.weeklygl, IGT_Button.PUSH_BUTTON);
		weekly.setDimensions(transX(10, viewWidth), transY(168, viewHeight),
				transX(150, viewWidth), transY(25, viewHeight));
		weekly.setButtonClickListener(this);

		monthly = new IGT_Button(context, R.drawable.monthlydk, IGT_Button.PUSH_BUTTON);
		monthly.setDimensions(transX(160, viewWidth), transY(168, viewHeight),
				transX(150, viewWidth), transY(25, viewHeight));
		monthly.setButtonClickListener(this);

		retry = new IGT_Button(context, R.drawable.retry_btn, IGT_Button.PUSH_BUTTON);
		retry.setDimensions(transX(110, viewWidth), transY(320, viewHeight),
				transX(100, viewWidth), transY(35, viewHeight));
		retry.setButtonClickListener(this);

		rateIt = new IGT_Button(context, R.drawable.rateit_btn, IGT_Button.PUSH_BUTTON);
		rateIt.setDimensions(transX(221, viewWidth), transY(11, viewHeight),
				transX(90, viewWidth), transY(36, viewHeight));
		rateIt.setButtonClickListener(this);

		// Toggles are built with the *_TOGGLE constant as id and TOGGLE_BUTTON. onToggleChanged
		// switches on these ids.
		soundtoggle = new IGT_Button(context, SOUND_TOGGLE, IGT_Button.TOGGLE_BUTTON);

		// The four toggles stack in 50-unit rows from y 138 on the settings screen.
		soundtoggle.setDimensions(transX(65, viewWidth),
				transY(138, viewHeight), transX(195, viewWidth),
				transY(50, viewHeight));
		soundtoggle.setToggleChangedListener(this);

		// Brings the toggle, GameActivity's flag and the on/off image into line with the saved
		// setting; each toggle below repeats this step.
		if (GameActivity.isSoundOnOFF()) {
			soundtoggle.setChecked(true);
			GameActivity.bSound = true;
			soundtoggle.setBackGround(R.drawable.gamesound_on);
		} else {
			soundtoggle.setChecked(false);
			GameActivity.bSound = false;
			soundtoggle.setBackGround(R.drawable.gamesound_off);
		}

		specialtoggle = new IGT_Button(context, Special_TOGGLE, IGT_Button.TOGGLE_BUTTON);

		specialtoggle.setDimensions(transX(65, viewWidth),
				transY(188, viewHeight), transX(195, viewWidth),
				transY(50, viewHeight));
		specialtoggle.setToggleChangedListener(this);

		if (GameActivity.isSplSoundOnOFF()) {
			specialtoggle.setChecked(true);
			GameActivity.bSplSound = true;
			specialtoggle.setBackGround(R.drawable.specialsound_on);
		} else {
			specialtoggle.setChecked(false);
			GameActivity.bSplSound = false;
			specialtoggle.setBackGround(R.drawable.specialsound_off);

		}

		onlinetoggle = new IGT_Button(context, Online_TOGGLE, IGT_Button.TOGGLE_BUTTON);
		onlinetoggle.setDimensions(transX(65, viewWidth),
				transY(238, viewHeight), transX(195, viewWidth),
				transY(50, viewHeight));
		onlinetoggle.setToggleChangedListener(this);
		if (GameActivity.isOnlineScoreOnOFF()) {
			onlinetoggle.setChecked(true);
			GameActivity.bOnline = true;
			onlinetoggle.setBackGround(R.drawable.olsupdate_on);
		} else {
			onlinetoggle.setChecked(false);
			GameActivity.bOnline = false;
			onlinetoggle.setBackGround(R.drawable.olsupdate_off);
		}

		plaintoggle = new IGT_Button(context, Plain_TOGGLE, IGT_Button.TOGGLE_BUTTON);
		plaintoggle.setDimensions(transX(65, viewWidth),
				transY(288, viewHeight), transX(195, viewWidth),
				transY(50, viewHeight));
		plaintoggle.setToggleChangedListener(this);
		if (GameActivity.isPlainModeOnOFF()) {
			plaintoggle.setChecked(true);
			GameActivity.bPlainMode = true;
			plaintoggle.setBackGround(R.drawable.plainmode_on);
		} else {
			plaintoggle.setChecked(false);
			GameActivity.bPlainMode = false;
			plaintoggle.setBackGround(R.drawable.plainmode_off);
		}

		// Places the remaining buttons; it needs them all created above.
		setVarButtonPos();

	}

	/**
	 * Called each menu frame. It disables every button first, then enables and draws only those
	 * for the current sub-screen, so a touch cannot hit a button left from another screen. A new
	 * button needs a disable line here and an enable/draw line under its screen.
	 */
	public void setMenuVisible() {

		int mmode = Menu.getMenuMode();
		rateIt.setEnabled(false);
		resume.setEnabled(false);
		psetting.setEnabled(false);
		mainmenu.setEnabled(false);
		pause.setEnabled(false);
		hint.setEnabled(false);
		sscreen.setEnabled(false);
		backbtn.setEnabled(false);
		newgame.setEnabled(false);
		highscores.setEnabled(false);
		settings.setEnabled(false);
		classic_hs.setEnabled(false);
		scorepanic_hs.setEnabled(false);
		timeattack_hs.setEnabled(false);
		continous_ng.setEnabled(false);
		help.setEnabled(false);
		about.setEnabled(false);
		gamemode.setEnabled(false);
		gameplay.setEnabled(false);
		min5.setEnabled(false);
		min10.setEnabled(false);
		min30.setEnabled(false);
		scoreBut.setEnabled(false);
		submitBut.setEnabled(false);
		myphone.setEnabled(false);
		online.setEnabled(false);
		weekly.setEnabled(false);
		monthly.setEnabled(false);
		soundtoggle.setEnabled(false);
		specialtoggle.setEnabled(false);
		onlinetoggle.setEnabled(false);
		plaintoggle.setEnabled(false);
		nextlevel.setEnabled(false);
		retry.setEnabled(false);
		moregames.setEnabled(false);
		info.setEnabled(false);

		// The checks are independent ifs; any sub-screen not listed leaves every button disabled.
		if (FGLView.mode == FGLView.MODE_MENU) {
			if (mmode == Fr2Constants.MENU_MAIN) {
				newgame.setEnabled(true);
				highscores.setEnabled(true);
				settings.setEnabled(true);
				moregames.setEnabled(true);
				info.setEnabled(true);
				newgame.onDraw(canvas);
				highscores.onDraw(canvas);
				settings.onDraw(canvas);
				moregames.onDraw(canvas);
				info.onDraw(canvas);

			}
			if (mmode == Fr2Constants.MENU_NEW) {
				backbtn.setEnabled(true);
				classic_hs.setEnabled(true);
				scorepanic_hs.setEnabled(true);
				timeattack_hs.setEnabled(true);
				continous_ng.setEnabled(true);
				rateIt.setEnabled(true);
				backbtn.onDraw(canvas);
				classic_hs.onDraw(canvas);
				scorepanic_hs.onDraw(canvas);
				timeattack_hs.onDraw(canvas);
				continous_ng.onDraw(canvas);
				rateIt.onDraw(canvas);
			}
			if (mmode == Fr2Constants.MENU_NEW_TIMEATTACK) {
				backbtn.setEnabled(true);
				min5.setEnabled(true);
				min10.setEnabled(true);
				min30.setEnabled(true);
				sscreen.setEnabled(true);
				backbtn.onDraw(canvas);
				min5.onDraw(canvas);
				min10.onDraw(canvas);
				min30.onDraw(canvas);
				sscreen.onDraw(canvas);

			}
			if (mmode == Fr2Constants.MENU_NEW_TA_SELECTSCREEN) {
				backbtn.setEnabled(true);
				backbtn.onDraw(canvas);

			}
			if (mmode == Fr2Constants.MENU_HIGHSCORES) {
				classic_hs.setEnabled(true);
				scorepanic_hs.setEnabled(true);
				timeattack_hs.setEnabled(true);
				backbtn.setEnabled(true);
				backbtn.onDraw(canvas);
				classic_hs.onDraw(canvas);
				scorepanic_hs.onDraw(canvas);
				timeattack_hs.onDraw(canvas);

			}
			// Score-list screens. myphone and online are enabled without being drawn here. The
			// weekly/monthly tabs are enabled only when shown, not while bMyPhone hides them.
			if ((mmode == Fr2Constants.MENU_HIGHSCORES_CLASSIC)
					|| (mmode == Fr2Constants.MENU_HIGHSCORES_SCOREPANIC)
					|| (mmode == Fr2Constants.MENU_HIGHSCORES_TA_5MIN)
					|| (mmode == Fr2Constants.MENU_HIGHSCORES_TA_10MIN)
					|| (mmode == Fr2Constants.MENU_HIGHSCORES_TA_30MIN)) {
				// Example: when bMyPhone is true, weekly and monthly stay disabled and undrawn,
				// while backbtn, myphone and online are enabled.
				weekly.setEnabled(!Menu.bMyPhone);
				monthly.setEnabled(!Menu.bMyPhone);
				backbtn.setEnabled(true);
				backbtn.onDraw(canvas);
				if (!Menu.bMyPhone) {
					weekly.onDraw(canvas);
					monthly.onDraw(canvas);
				}
				myphone.setEnabled(true);
				online.setEnabled(true);
				if (Menu.bRetry) {
					retry.setEnabled(true);
					retry.onDraw(canvas);
				}
			}
			if (mmode == Fr2Constants.MENU_SETTINGS) {
				backbtn.setEnabled(true);
				soundtoggle.setEnabled(true);
				specialtoggle.setEnabled(true);
				onlinetoggle.setEnabled(true);
				plaintoggle.setEnabled(true);
				backbtn.onDraw(canvas);
				soundtoggle.onDraw(canvas);
				specialtoggle.onDraw(canvas);
				plaintoggle.onDraw(canvas);
				onlinetoggle.onDraw(canvas);

			}
			if (mmode == Fr2Constants.MENU_HIGHSCORES_TIMEATTACK) {
				backbtn.setEnabled(true);
				min5.setEnabled(true);
				min10.setEnabled(true);
				min30.setEnabled(true);

				backbtn.onDraw(canvas);
				min5.onDraw(canvas);
				min10.onDraw(canvas);
				min30.onDraw(canvas);
			}

			if (mmode == Fr2Constants.MENU_INFO) {
				backbtn.setEnabled(true);
				help.setEnabled(true);
				about.setEnabled(true);
				backbtn.onDraw(canvas);
				help.onDraw(canvas);
				about.onDraw(canvas);
			}
			if (mmode == Fr2Constants.MENU_INFO_HELP) {
				backbtn.setEnabled(true);
				gamemode.setEnabled(true);
				gameplay.setEnabled(true);
				backbtn.onDraw(canvas);
				gamemode.onDraw(canvas);
				gameplay.onDraw(canvas);
			}
			if (mmode == Fr2Constants.MENU_INFO_HELPGAME || mmode == Fr2Constants.MENU_INFO_HELPPLAY) {
				backbtn.setEnabled(true);
				backbtn.onDraw(canvas);
			}
			if (mmode == Fr2Constants.MENU_INFO_ABOUT) {
				backbtn.setEnabled(true);
				backbtn.onDraw(canvas);
			}
		}

	}

	/**
	 * Called each game frame. It turns off the game-screen buttons, then enables and draws the set
	 * for the current Game state. Menu-only buttons such as newgame are not touched here;
	 * setMenuVisible disables them on menu frames.
	 */
	public void setGameVisible() {
		classic_hs.setEnabled(false);
		scorepanic_hs.setEnabled(false);
		timeattack_hs.setEnabled(false);
		continous_ng.setEnabled(false);

		backbtn.setEnabled(false);
		min5.setEnabled(false);
		min10.setEnabled(false);
		min30.setEnabled(false);

		sscreen.setEnabled(false);
		psetting.setEnabled(false);
		mainmenu.setEnabled(false);
		resume.setEnabled(false);
		pause.setEnabled(false);
		hint.setEnabled(false);
		nextlevel.setEnabled(false);
		scoreBut.setEnabled(false);
		submitBut.setEnabled(false);
		soundtoggle.setEnabled(false);
		specialtoggle.setEnabled(false);
		onlinetoggle.setEnabled(false);
		rateIt.setEnabled(false);

		// Kept in a field so this method and later reads share the value taken here.
		state = Game.getState();
		if (FGLView.mode == FGLView.MODE_GAME) {
			switch (state) {
			case Fr2Constants.STATE_ACTIVE:
				// Pause and hint appear only once the level is loaded. The hint image is drawn in
				// every game mode, but only classic enables it.
				if (Game.bLevLoaded) {
					pause.setEnabled(true);
					if (Game.getMode() == Fr2Constants.MODE_GAME_CLASSIC)
						hint.setEnabled(true);

					pause.onDraw(canvas);
					hint.onDraw(canvas);
				}
				break;

			case Fr2Constants.STATE_PAUSED:
				// The pause menu has a settings sub-screen: sound, special sound and online
				// toggles plus back, without the plain-mode toggle.
				if (GameActivity.bPauseSetting) {
					soundtoggle.setEnabled(true);
					specialtoggle.setEnabled(true);
					onlinetoggle.setEnabled(true);
					backbtn.setEnabled(true);

					backbtn.onDraw(canvas);
					soundtoggle.onDraw(canvas);
					specialtoggle.onDraw(canvas);
					onlinetoggle.onDraw(canvas);

				} else {
					psetting.setEnabled(true);
					mainmenu.setEnabled(true);
					resume.setEnabled(true);

					psetting.onDraw(canvas);
					mainmenu.onDraw(canvas);
					resume.onDraw(canvas);
				}
				break;

			// Between levels only the next button is shown.
			case Fr2Constants.STATE_PAUSED_LevelUp:
				nextlevel.setEnabled(true);
				nextlevel.onDraw(canvas);
				break;

			// Game over shows main menu with submit until the score is submitted, then the score
			// button instead. The score image is drawn in both cases but enabled only after
			// submitting.
			case Fr2Constants.STATE_PAUSED_GameOver:
				mainmenu.setEnabled(true);
				mainmenu.onDraw(canvas);

				if (!GameActivity.bSubmitClicked) {
					submitBut.setEnabled(true);
					submitBut.onDraw(canvas);
				} else {
					scoreBut.setEnabled(true);
				}
				scoreBut.onDraw(canvas);

				// Moves main menu to a smaller bottom-right slot on this screen. The newgame click
				// puts it back at its pause-menu place.
				mainmenu.setDimensions(transX(198, viewWidth),
						transY(393, viewHeight), transX(120, viewWidth),
						transY(30, viewHeight));
				break;
			}

		}

	}

	/**
	 * Handles every push-button click, keyed by the drawable id given at construction. It updates
	 * Menu, Game and GameActivity state, starts games or score lookups, and posts "decide"
	 * messages to the activity's handler. The menu mode is saved first so the final check can see
	 * whether the click came from the main menu.
	 */
	public void onButtonClick(IGT_Button button) {
		buttonClicked = true;
		// Asks the runtime for a garbage collection before handling the click.
		System.gc();
		int prevMode = Menu.getMenuMode();

		// Each click plays the button sound when sound is on, except next-level.
		if ((GameActivity.bSound)
				&& (button.getId() != R.drawable.fr2_next_btn)) {
			playSound(ButtonSound);

		}

		int mmode;
		switch (button.getId()) {

		case R.drawable.fr2newgame:
			mainmenu.setDimensions(transX(60, viewWidth),
					transY(280, viewHeight), transX(200, viewWidth),
					transY(50, viewHeight));
			Menu.setMenuMode(Fr2Constants.MENU_NEW);
			GameActivity.bMesgBox = false;

			break;

		// Pause acts only when no loading, closing, level-over text, move, disappear, animation,
		// resume or settings screen is active. Otherwise it returns at once, which also skips the
		// main-menu message at the end.
		case R.drawable.pause1_btn:
			if (!Game.bLoadingScreen && !Game.bClosingScreen
					&& !Game.bLevelOverText && !Game.bMovFlag
					&& !Game.bDisappaer && !Game.bAnimation
					&& !Game.bMonkeyAnimation && !Game.bSqurrielAnimation
					&& !Game.bResumeScreen && !Game.bSettingScreen) {
				Game.saveGameState();
				pauseButtonEvent();
				break;
			}
			return;
		case R.drawable.hint1_btn:
			Game.hintButtonEvent();
			break;
		case R.drawable.fr2highscores:
			Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES);
			break;
		case R.drawable.fr2settings:

			Menu.setMenuMode(Fr2Constants.MENU_SETTINGS);

			// Tells the activity the settings screen opened; the shared bundle is reused here.
			m = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "menu");
			m.setData(data);
			((GameActivity) context).getHandler().sendMessage(m);

			break;
		case R.drawable.fr2_help:
			Menu.setMenuMode(Fr2Constants.MENU_INFO_HELP);
			break;
		// Each help page loads its own image into Menu and starts scrolled to the top.
		case R.drawable.fr2_gamemode:
			menu.abtHlp = BitmapFactory.decodeResource(getResources(),
					R.drawable.fr2_help_1, bgOps);
			Menu.fHelpTexY = 0;
			Menu.setMenuMode(Fr2Constants.MENU_INFO_HELPGAME);
			break;
		case R.drawable.fr2_gameplay:
			menu.abtHlp = BitmapFactory.decodeResource(getResources(),
					R.drawable.fr2_help_2, bgOps);
			Menu.fHelpTexY = 0;
			Menu.setMenuMode(Fr2Constants.MENU_INFO_HELPPLAY);
			break;
		// The about text starts at 308, the same value the scroll reset in onTouchEvent uses.
		case R.drawable.fr2_about:
			menu.abtHlp = BitmapFactory.decodeResource(getResources(),
					R.drawable.frt_about_256x512, bgOps);
			Menu.bTouchEnabled = false;
			Menu.fAbtTexY = 308; // 190+118
			Menu.setMenuMode(Fr2Constants.MENU_INFO_ABOUT);

			break;
		case R.drawable.fr2i:
			Menu.setMenuMode(Fr2Constants.MENU_INFO);
			break;
		// Both store buttons open their URL through marketConn.
		case R.drawable.fr2moregames:
			marketConn("http://market.android.com/details?id=igt.fruited");
			break;
		case R.drawable.rateit_btn:
			marketConn("http://market.android.com/details?id=com.ralrozo.an.jewelmagic");
			break;
		// The same button starts a game from the new-game screen or opens the classic list from
		// the high-score screen.
		case R.drawable.fr2classic_130x80:
			mmode = Menu.getMenuMode();
			if (mmode == Fr2Constants.MENU_NEW) {
				// A nonzero stored state for this mode makes the view stay in menu mode and ask
				// the activity for alert 10. Only a zero state starts a fresh classic game.
				GameActivity.nState = GameActivity.gameStatePref.getInt(
						Fr2Constants.kGameClassicStateKey, 0);

				if (GameActivity.nState != 0) {
					setMode(FGLView.MODE_MENU);
					m = ((GameActivity) context).getHandler().obtainMessage();
					data.putString("decide", "alert");
					data.putInt("alert", 10);
					m.setData(data);
					((GameActivity) context).getHandler().sendMessage(m);
				} else {
					// The order matters: the game mode is set before initScreenManager, and the
					// view switches to game mode before the state becomes active.
					Game.setMode(Fr2Constants.MODE_GAME_CLASSIC);
					Game.initScreenManager(true);
					setMode(FGLView.MODE_GAME);
					Game.setState(Fr2Constants.STATE_ACTIVE);
				}
			}
			// Score list codes in nScoreMode are 0 classic, 1 score panic, and 2, 3, 4 for the 5,
			// 10 and 30 minute time-attack lists.
			if (mmode == Fr2Constants.MENU_HIGHSCORES) {
				setMode(FGLView.MODE_MENU);
				Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES_CLASSIC);
				GameActivity.nScoreMode = 0;
			}
			break;

		// Time attack uses alert 12 when a saved state exists. Otherwise it opens the time-limit
		// screen; the game starts from min5, min10 or min30.
		case R.drawable.fr2timeattack_120x95:
			mmode = Menu.getMenuMode();
			if (mmode == Fr2Constants.MENU_NEW) {
				GameActivity.nState = GameActivity.gameStatePref.getInt(
						Fr2Constants.kGameTimeAttackStateKey, 0);
				if (GameActivity.nState != 0) {
					setMode(FGLView.MODE_MENU);
					m = ((GameActivity) context).getHandler().obtainMessage();
					data.putString("decide", "alert");
					data.putInt("alert", 12);
					m.setData(data);
					((GameActivity) context).getHandler().sendMessage(m);
				} else {
					// setMode here keeps the view in menu mode while the sub-screen changes.
					setMode(FGLView.MODE_MENU);
					Menu.setMenuMode(Fr2Constants.MENU_NEW_TIMEATTACK);

				}
			}
			if (mmode == Fr2Constants.MENU_HIGHSCORES) {
				setMode(FGLView.MODE_MENU);
				Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES_TIMEATTACK);
			}
			break;
		case R.drawable.fr2scorepanic_135x85:
			mmode = Menu.getMenuMode();
			if (mmode == Fr2Constants.MENU_NEW) {
				GameActivity.nState = GameActivity.gameStatePref.getInt(
						Fr2Constants.kGameScorePanicStateKey, 0);
				if (GameActivity.nState != 0) {
					setMode(FGLView.MODE_MENU);
					m = ((GameActivity) context).getHandler().obtainMessage();
					data.putString("decide", "alert");
					// The bundle is reused, so this "ads" flag and any earlier "alert" value stay
					// in it for later messages.
					data.putBoolean("ads", false);
					data.putInt("alert", 11);
					m.setData(data);
					((GameActivity) context).getHandler().sendMessage(m);
				} else {
					Game.setMode(Fr2Constants.MODE_GAME_SPANIC);
					Game.initScreenManager(true);
					setMode(FGLView.MODE_GAME);
					Game.setState(Fr2Constants.STATE_ACTIVE);
				}
			}
			if (mmode == Fr2Constants.MENU_HIGHSCORES) {
				setMode(FGLView.MODE_MENU);
				Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES_SCOREPANIC);
				GameActivity.nScoreMode = 1;
			}
			break;
		// Continuous mode posts an "ads" message first, then uses alert 13 for a saved state. It
		// has no high-score branch.
		case R.drawable.fr2continuous_130x85:
			mmode = Menu.getMenuMode();
			if (mmode == Fr2Constants.MENU_NEW) {
				m = ((GameActivity) context).getHandler().obtainMessage();
				data.putString("decide", "ads");
				m.setData(data);
				((GameActivity) context).getHandler().sendMessage(m);
				GameActivity.nState = GameActivity.gameStatePref.getInt(
						Fr2Constants.kGameContinousStateKey, 0);
				if (GameActivity.nState != 0) {
					setMode(FGLView.MODE_MENU);
					m = ((GameActivity) context).getHandler().obtainMessage();
					data.putString("decide", "alert");
					data.putInt("alert", 13);
					m.setData(data);
					((GameActivity) context).getHandler().sendMessage(m);
				} else {
					Game.setMode(Fr2Constants.MODE_GAME_CONTINOUS);
					Game.initScreenManager(true);
					setMode(FGLView.MODE_GAME);
					Game.setState(Fr2Constants.STATE_ACTIVE);

				}
			}

			break;
		// Next level asks for ads, resumes active play and loads the next level's data. No click
		// sound is played for it.
		case R.drawable.fr2_next_btn:
			m = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "ads");
			m.setData(data);
			((GameActivity) context).getHandler().sendMessage(m);
			setMode(FGLView.MODE_GAME);
			Game.setState(Fr2Constants.STATE_ACTIVE);
			Game.setLevelData();
			break;

		// In menu mode it steps back one screen. Help, about, settings and unlisted screens return
		// to the main menu with a message to the activity. Score lists reset the connection status
		// and the local/online and retry flags. In game mode it only leaves the pause-settings
		// screen, saving settings.
		case R.drawable.backbtn:
			int mode = getMode();
			mmode = Menu.getMenuMode();
			// This local mode shadows the static field within the case; it was read through
			// getMode.
			if (mode == MODE_MENU) {
				if (mmode == Fr2Constants.MENU_INFO_HELP) {
					Menu.setMenuMode(Fr2Constants.MENU_MAIN);
					m = ((GameActivity) context).getHandler().obtainMessage();
					data.putString("decide", "heyzap");
					m.setData(data);
					((GameActivity) context).getHandler().sendMessage(m);

				} else if (mmode == Fr2Constants.MENU_INFO_HELPGAME) {
					Menu.setMenuMode(Fr2Constants.MENU_INFO_HELP);
					if (menu.abtHlp != null)
						menu.abtHlp = null;

				}

				else if (mmode == Fr2Constants.MENU_INFO_HELPPLAY) {
					Menu.setMenuMode(Fr2Constants.MENU_INFO_HELP);
					if (menu.abtHlp != null)
						menu.abtHlp = null;

				}

				else if (mmode == Fr2Constants.MENU_INFO_ABOUT) {

					Menu.setMenuMode(Fr2Constants.MENU_MAIN);
					Menu.bTouchEnabled = false;
					if (menu.abtHlp != null)
						menu.abtHlp = null;
					m = ((GameActivity) context).getHandler().obtainMessage();
					data.putString("decide", "heyzap");
					m.setData(data);
					((GameActivity) context).getHandler().sendMessage(m);

				} else if (mmode == Fr2Constants.MENU_NEW_TIMEATTACK) {
					Menu.setMenuMode(Fr2Constants.MENU_NEW);

				} else if (mmode == Fr2Constants.MENU_HIGHSCORES_TIMEATTACK
						|| mmode == Fr2Constants.MENU_HIGHSCORES_CLASSIC
						|| mmode == Fr2Constants.MENU_HIGHSCORES_SCOREPANIC) {
					{
						GameActivity.nConnectionStatus = 0;
						Menu.bMyPhone = true;
						Menu.bRetry = false;

						Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES);

					}
				} else if (mmode == Fr2Constants.MENU_HIGHSCORES_TA_5MIN
						|| mmode == Fr2Constants.MENU_HIGHSCORES_TA_10MIN
						|| mmode == Fr2Constants.MENU_HIGHSCORES_TA_30MIN) {

					GameActivity.nConnectionStatus = 0;
					Menu.bMyPhone = true;
					Menu.bRetry = false;

					Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES_TIMEATTACK);
				} else if (mmode == Fr2Constants.MENU_NEW_TA_SELECTSCREEN) {
					Menu.setMenuMode(Fr2Constants.MENU_NEW_TIMEATTACK);

				}

				else if (mmode == Fr2Constants.MENU_SETTINGS) {
					Menu.setMenuMode(Fr2Constants.MENU_MAIN);
					GameActivity.saveMenuState(Fr2Constants.settingsKey);
					m = ((GameActivity) context).getHandler().obtainMessage();
					data.putString("decide", "heyzap");
					m.setData(data);
					((GameActivity) context).getHandler().sendMessage(m);
				} else {
					Menu.setMenuMode(Fr2Constants.MENU_MAIN);
					m = ((GameActivity) context).getHandler().obtainMessage();
					data.putString("decide", "heyzap");
					m.setData(data);
					((GameActivity) context).getHandler().sendMessage(m);
				}
			}

			else {
				// Outside menu mode, back is only enabled on the pause-settings screen, per
				// setGameVisible.
				if (GameActivity.bPauseSetting) {
					GameActivity.bPauseSetting = false;
					GameActivity.saveMenuState(Fr2Constants.settingsKey);
				}
			}

			break;
		case R.drawable.selectscreen_btn:
			Menu.setMenuMode(Fr2Constants.MENU_NEW_TA_SELECTSCREEN);

			break;
		// Resumes play. The current game mode is read before setState and set again afterwards,
		// and the sound and online settings are copied back from GameActivity in case they changed
		// while paused.
		case R.drawable.resume_btn:
			int gmode = Game.getMode();
			Game.setState(Fr2Constants.STATE_ACTIVE);
			Game.setMode(gmode);
			Game.bPaused = false;
			Game.bMesgBox = false;
			Game.bSoundOnOff = GameActivity.isSoundOnOFF();
			Game.bOnlineScore = GameActivity.isOnlineScoreOnOFF();
			Game.bSplSoundOnOff = GameActivity.isSplSoundOnOFF();
			break;

		// Makes setGameVisible show the pause-settings toggles on the next frame.
		case R.drawable.setting_btn:
			GameActivity.bPauseSetting = true;
			break;
		// Leaves a game for the main menu. It clears the submitted flag, the resume screen and the
		// background image, resets Game to active, and for screen-manager mode 2 sets bOpenDB to
		// false.
		case R.drawable.mainmenu_btn:
			GameActivity.bSubmitClicked = false;
			Game.bResumeScreen = false;
			setMode(FGLView.MODE_MENU);
			Menu.setMenuMode(Fr2Constants.MENU_MAIN);
			Game.setState(Fr2Constants.STATE_ACTIVE);
			if (Game.nScrMgrMode == 2) {
				Game.bOpenDB = false;
			}
			if (Game.background != null)
				Game.background = null;

			m = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "game");
			m.setData(data);
			((GameActivity) context).getHandler().sendMessage(m);

			break;
		// Switching to the local list clears retry and reloads the stored scores.
		case R.drawable.myphone_tab_fr2:
			Menu.bMyPhone = true;
			Menu.bRetry = false;
			GameActivity.getHighScores();
			break;
		// The online tab always opens on the weekly list. It sets the tab images to match and
		// starts the weekly connection.
		case R.drawable.onlinetab_fr2:
			Menu.bMyPhone = false;
			bMonthly = false;
			GameActivity.nConnectionStatus = 0;
			weekly.setBackGround(R.drawable.weeklygl);
			monthly.setBackGround(R.drawable.monthlydk);
			GameActivity.setupWeeklyConnection();
			break;
		// Weekly and monthly swap the tab images, record the choice in bMonthly for retry, and
		// open the matching connection.
		case R.drawable.weeklygl:
			bMonthly = false;
			GameActivity.nConnectionStatus = 0;
			weekly.setBackGround(R.drawable.weeklygl);
			monthly.setBackGround(R.drawable.monthlydk);
			GameActivity.setupWeeklyConnection();
			break;
		case R.drawable.monthlydk:
			bMonthly = true;
			GameActivity.nConnectionStatus = 0;
			weekly.setBackGround(R.drawable.weeklydk);
			monthly.setBackGround(R.drawable.monthlygl);
			GameActivity.setupMonthlyConnection();

			break;

		// Reconnects to whichever online list was last chosen, then hides retry until the menu
		// code turns bRetry back on.
		case R.drawable.retry_btn:
			GameActivity.nConnectionStatus = 0;
			if (!bMonthly)
				GameActivity.setupWeeklyConnection();
			else
				GameActivity.setupMonthlyConnection();

			// The next menu frame draws retry again if Menu.bRetry is still set.
			retry.setEnabled(false);
			break;

		// Time-limit buttons post an "ads" message and set the limit in minutes whichever screen
		// they are pressed on. From the time-attack screen they start a game; from the high-score
		// screen they open that limit's list.
		case R.drawable.fivemin_btn:
			m = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "ads");
			m.setData(data);
			((GameActivity) context).getHandler().sendMessage(m);
			mmode = Menu.getMenuMode();
			GameActivity.nTimeAttackLimit = 5;
			if (mmode == Fr2Constants.MENU_NEW_TIMEATTACK) {
				Game.setMode(Fr2Constants.MODE_GAME_TATTACK);
				Game.initScreenManager(true);
				setMode(FGLView.MODE_GAME);
				Game.setState(Fr2Constants.STATE_ACTIVE);
			}

			if (mmode == Fr2Constants.MENU_HIGHSCORES_TIMEATTACK) {
				setMode(FGLView.MODE_MENU);
				Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES_TA_5MIN);
				GameActivity.nScoreMode = 2;
			}

			break;

		case R.drawable.tenmin_btn:

			m = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "ads");
			m.setData(data);
			((GameActivity) context).getHandler().sendMessage(m);
			mmode = Menu.getMenuMode();
			GameActivity.nTimeAttackLimit = 10;
			if (mmode == Fr2Constants.MENU_NEW_TIMEATTACK) {

				Game.setMode(Fr2Constants.MODE_GAME_TATTACK);
				Game.initScreenManager(true);
				setMode(FGLView.MODE_GAME);
				Game.setState(Fr2Constants.STATE_ACTIVE);
			}
			if (mmode == Fr2Constants.MENU_HIGHSCORES_TIMEATTACK) {
				setMode(FGLView.MODE_MENU);
				Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES_TA_10MIN);
				GameActivity.nScoreMode = 3;

			}
			break;

		case R.drawable.thirtymin_btn:
			m = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "ads");
			m.setData(data);
			((GameActivity) context).getHandler().sendMessage(m);
			mmode = Menu.getMenuMode();
			GameActivity.nTimeAttackLimit = 30;
			if (mmode == Fr2Constants.MENU_NEW_TIMEATTACK) {
				Game.setMode(Fr2Constants.MODE_GAME_TATTACK);
				Game.initScreenManager(true);
				setMode(FGLView.MODE_GAME);
				Game.setState(Fr2Constants.STATE_ACTIVE);
			}
			if (mmode == Fr2Constants.MENU_HIGHSCORES_TIMEATTACK) {
				setMode(FGLView.MODE_MENU);
				Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES_TA_30MIN);
				GameActivity.nScoreMode = 4;
			}
			break;
		// Submitting sets bSubmitClicked, which makes setGameVisible swap submit for the score
		// button on later frames.
		case R.drawable.submit_fr2:
			GameActivity.bSubmitClicked = true;
			Message msg = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "game");
			msg.setData(data);
			((GameActivity) context).getHandler().sendMessage(msg);
			Game.SubmitButtonEvent();
			break;
		// Leaves the game for the high-score screen. It resets Game state to active the same way
		// as the main-menu button.
		case R.drawable.score_fr2:
			m = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "heyzap");
			m.setData(data);
			((GameActivity) context).getHandler().sendMessage(m);
			GameActivity.bSubmitClicked = false;

			setMode(FGLView.MODE_MENU);
			Menu.setMenuMode(Fr2Constants.MENU_HIGHSCORES);
			Game.setState(Fr2Constants.STATE_ACTIVE);
			if (Game.nScrMgrMode == 2) {
				Game.bOpenDB = false;
			}
			break;

		}
		// A click that started on the main menu and left the view in menu mode also tells the
		// activity with a "decide" message.
		if (prevMode == Fr2Constants.MENU_MAIN && FGLView.mode == MODE_MENU) {
			m = ((GameActivity) context).getHandler().obtainMessage();
			data.putString("decide", "heyzap");
			m.setData(data);
			((GameActivity) context).getHandler().sendMessage(m);
		}

	}

	/**
	 * Freezes play. It records the time since the time-attack tick count and marks Game paused
	 * with a message box. The next game frame shows the pause menu.
	 */
	public void pauseButtonEvent() {

		// Example: StartFrame 10000 and tick count 4000 give a difference of 6000. The next line
		// then gives 10000 - 6000 = 4000, and the combination tick becomes 4000 too.
		Game.dTimeAttackDiff = Game.StartFrame - Game.dTimeAttackTicCount;
		Game.dTimeAttackTicCount = Game.StartFrame - Game.dTimeAttackDiff;
		Game.dLastCombinationTicCount = Game.StartFrame - Game.dTimeAttackDiff;
		Game.bMesgBox = true;
		Game.bPaused = true;
		Game.setState(Fr2Constants.STATE_PAUSED);

	}

	/**
	 * Handles toggle changes by the small ids given in initButtons. It swaps the on/off image and
	 * sets the matching GameActivity flag. Settings are stored when the back button leaves the
	 * settings screen.
	 */
	public void onToggleChanged(IGT_Button button, boolean isChecked) {
		int id = button.getId();

		switch (id) {
		case SOUND_TOGGLE:
			if (isChecked) {
				soundtoggle.setBackGround(R.drawable.gamesound_on);
				GameActivity.bSound = true;
			} else {
				GameActivity.bSound = false;
				soundtoggle.setBackGround(R.drawable.gamesound_off);
			}

			break;
		case Special_TOGGLE:

			if (isChecked) {
				specialtoggle.setBackGround(R.drawable.specialsound_on);
				GameActivity.bSplSound = true;
			} else {
				GameActivity.bSplSound = false;
				specialtoggle.setBackGround(R.drawable.specialsound_off);
			}
			break;
		case Online_TOGGLE:

			if (isChecked) {
				onlinetoggle.setBackGround(R.drawable.olsupdate_on);
				GameActivity.bOnline = true;
			} else {
				onlinetoggle.setBackGround(R.drawable.olsupdate_off);
				GameActivity.bOnline = false;
			}
			break;
		case Plain_TOGGLE:
			if (isChecked) {
				plaintoggle.setBackGround(R.drawable.plainmode_on);
				GameActivity.bPlainMode = true;
			} else {
				GameActivity.bPlainMode = false;
				plaintoggle.setBackGround(R.drawable.plainmode_off);
			}
			break;
		}
		// Checked after the switch, so switching sound on plays the click and switching it off
		// does not.
		if (GameActivity.bSound) {
			playSound(ButtonSound);

		}
	}

	/**
	 * Null until the first onDraw has run.
	 */
	public static IGT_DrawCanvas getDrawCanvas() {
		return ds;
	}

	/**
	 * Lays out the buttons whose rectangles initButtons leaves unset. backbtn's slot at bottom
	 * left matches the pause button's place in game.
	 */
	public void setVarButtonPos() {
		newgame.setDimensions(transX(10, viewWidth), transY(98, viewHeight),
				transX(140, viewWidth), transY(91, viewHeight));
		settings.setDimensions(transX(135, viewWidth), transY(145, viewHeight),
				transX(148, viewWidth), transY(93, viewHeight));
		highscores.setDimensions(transX(190, viewWidth),
				transY(238, viewHeight), transX(130, viewWidth),
				transY(82, viewHeight));
		moregames.setDimensions(transX(155, viewWidth),
				transY(320, viewHeight), transX(130, viewWidth),
				transY(79, viewHeight));
		info.setDimensions(transX(92, viewWidth), transY(378, viewHeight),
				transX(75, viewWidth), transY(53, viewHeight));
		help.setDimensions(transX(150, viewWidth), transY(152, viewHeight),
				transX(152, viewWidth), transY(95, viewHeight));
		about.setDimensions(transX(150, viewWidth), transY(300, viewHeight),
				transX(152, viewWidth), transY(95, viewHeight));
		backbtn.setDimensions(transX(5, viewWidth), transY(405, viewHeight),
				transX(75, viewWidth), transY(30, viewHeight));
		nextlevel.setDimensions(transX(60, viewWidth), transY(369, viewHeight),
				transX(200, viewWidth), transY(50, viewHeight));
		submitBut.setDimensions(transX(60, viewWidth), transY(250, viewHeight),
				transX(200, viewWidth), transY(50, viewHeight));
		scoreBut.setDimensions(transX(60, viewWidth), transY(303, viewHeight),
				transX(200, viewWidth), transY(50, viewHeight));

	}

	/**
	 * Size changes are not handled here; layout comes from setDimensions.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Unpauses the game thread on each surface creation. Both threads start only when GameActivity
	 * does not flag the activity as paused. A Java Thread can be started only once, so that branch
	 * must not run twice for this view.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		gThread.setPause(false);
		if (!GameActivity.bActivityPaused) {
			gThread.setRunning(true);
			lThread.setRunning(true);
			gThread.start();
			lThread.start();
			GameActivity.bActivityPaused = false;

		}

	}

	/**
	 * Only the game thread is paused; the load thread is left running.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		gThread.setPause(true);
	}

	public GameThread getThread() {
		return gThread;
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent started from the view's context.
	 */
	public void marketConn(String url) {
		Intent viewIntent = new Intent("android.intent.action.VIEW",
				Uri.parse(url));
		context.startActivity(viewIntent);

	}

}
