package com.ralrozo.jewelmagic;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Hosts GameActivity under Robolectric as Android would, and does the GL thread's part that
 * Robolectric leaves undone: surface created, surface changed, then frame after frame on this
 * thread, idling the main looper between frames. Touches go to the GameView at a place on the
 * 320x480 layout, as a finger would put them.
 */
public class GameDriver {
	public final ActivityController<GameActivity> controller;
	public final GameActivity activity;

	public GameDriver() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		idle();
		GameActivity.gameEngine.onSurfaceCreated(null, null);
		GameActivity.gameEngine.onSurfaceChanged(null, GameActivity.screenWidth, GameActivity.screenHeight);
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One frame as the GL thread draws it, about 16 ms after the last. */
	public void frame() {
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		GameActivity.gameEngine.onDrawFrame(null);
		idle();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) frame();
	}

	/** Frames until the renderer is in the given state (0 menu, 1 game, 2 intro); false if not within max frames. */
	public boolean framesUntilState(int state, int max) {
		for (int i = 0; i < max; i++) {
			if (GameRenderer.gameState == state) return true;
			frame();
		}
		return GameRenderer.gameState == state;
	}

	/** A down and an up at (x, y) of the 320x480 layout, with a frame after each. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void tap(Jewel button) {
		tap(button.x + (0.5f - button.scaleX) * button.width, button.y + (0.5f - button.scaleY) * button.height);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		float px = x * GameActivity.screenWidth / 320f;
		float py = y * GameActivity.screenHeight / 480f;
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		activity.glSurface.dispatchTouchEvent(e);
		e.recycle();
	}

	/** GameRenderer's button of that field name (some are private). */
	public static Jewel button(String name) {
		try {
			java.lang.reflect.Field f = GameRenderer.class.getDeclaredField(name);
			f.setAccessible(true);
			return (Jewel) f.get(GameActivity.gameEngine);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A tap on GameRenderer's button of that field name. */
	public void tap(String button) {
		tap(button(button));
	}

	/** Whether the button takes touches now (Jewel keeps it private). */
	public static boolean isActive(Jewel button) {
		try {
			java.lang.reflect.Field f = Jewel.class.getDeclaredField("active");
			f.setAccessible(true);
			return f.getBoolean(button);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** A finger put down on board cell (row, col), moved to (row2, col2) and lifted, with a frame after each. */
	public void drag(int row, int col, int row2, int col2) {
		touch(MotionEvent.ACTION_DOWN, col * 40 + 20, JewelBoard.boardTop + row * 40 + 20);
		frame();
		touch(MotionEvent.ACTION_MOVE, col2 * 40 + 20, JewelBoard.boardTop + row2 * 40 + 20);
		frame();
		touch(MotionEvent.ACTION_UP, col2 * 40 + 20, JewelBoard.boardTop + row2 * 40 + 20);
		frame();
	}

	public void back() {
		activity.onBackPressed();
		idle();
		frame();
	}
}
