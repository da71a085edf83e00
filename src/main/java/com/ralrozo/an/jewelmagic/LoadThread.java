/*
 * A one-shot loader thread. If the static run flag is set, it loads sounds, buttons, the menu and
 * the game screen, in that order. It then clears the flag and switches FGLView to the main menu,
 * even if a step throws. Because the flag is static, setRunning on any instance affects every
 * instance.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.view.SurfaceHolder;

public class LoadThread extends Thread{

	private SurfaceHolder surfaceHolder;
	private FGLView view;
	private Context context;
	private static boolean run;

	
	public LoadThread(Context context, FGLView view)
	{

		this.view  = view;
		this.context = context;
	}
	
	public void setRunning(boolean run){
		LoadThread.run = run;
	}
	
	 public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	 
	 @Override
		public void run() {
	        if (run) {
	            try {
	                    view.loadSound();
	                    view.initButtons();
	                    Menu.initialize(view);
	                    Game.initScreen(view,context);
	            } 
	            finally {
	            	run = false;
	            	FGLView.setMode(Fr2Constants.MENU_MAIN);
	            }
	        }
		}
}
