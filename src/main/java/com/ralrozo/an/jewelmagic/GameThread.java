/*
 * A render loop thread. While the run flag is set, it locks the surface canvas, calls the view's
 * onDraw while holding the surface holder's monitor, and posts the canvas. While paused, it sleeps
 * 500 ms per pass instead of drawing.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread{

	private SurfaceHolder surfaceHolder;
	private FGLView view;
	private boolean bRun;
	private boolean bPause;
	
	public GameThread(SurfaceHolder surfaceHolder, Context context, FGLView view)
	{
		bRun = false;
		bPause = false;
		this.surfaceHolder  = surfaceHolder;
		this.view = view;
	}
	
	public void setRunning(boolean run){
		bRun = run;
	}
	
	 public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	 
	 @Override
		public void run() {
			Canvas c;
			while (bRun) {
				c = null;
				try {
					if (!bPause)
					{
						c = surfaceHolder.lockCanvas(null);
						synchronized (surfaceHolder) {
							view.onDraw(c);
						}
					}
					else
						sleep (500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Posting in finally releases the canvas even if onDraw throws. The null check
					// skips paused passes and failed locks.
					if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
					}
				}
		}
}

	public void setPause(boolean pause)
	{
		bPause = pause;
	}
	
	public boolean isPause()
	{
		return bPause;
	}
}
