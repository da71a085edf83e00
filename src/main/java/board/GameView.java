/*
 * GLSurfaceView that requests an OpenGL ES 2.0 context, creates a GameRenderer stored in the
 * static GameActivity.gameEngine, renders continuously and passes every touch to that renderer.
 */
package board;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.ralrozo.jewelmagic.GameActivity;
import com.ralrozo.jewelmagic.GameRenderer;

public class GameView extends GLSurfaceView {
    private final GameActivity activity;

    public GameView(GameActivity activity, Context context) {
        super(context);
        this.activity = activity;

        setEGLContextClientVersion(2);
        // This assignment must happen before any touch arrives, because onTouchEvent reads the
        // static field. Each new GameView replaces the earlier engine.
        GameActivity.gameEngine = new GameRenderer(context);
        setRenderer(GameActivity.gameEngine);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from the base dispatch is printed and reported as unhandled,
        // not rethrown.
        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true so the view keeps receiving the rest of the gesture.
        GameActivity.gameEngine.onTouch(event);
        return true;
    }


}
