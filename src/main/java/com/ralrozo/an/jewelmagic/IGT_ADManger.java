package com.ralrozo.an.jewelmagic;

import android.app.Activity;
import android.widget.AbsoluteLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;

/**
 * Holds an AdWhirl layout and the absolute-layout params used to place it.
 */
public class IGT_ADManger implements AdWhirlLayout.AdWhirlInterface{

	//adwhirl layer group
	 	private AdWhirlLayout adlayout;
	 	private Activity activity;
	 	private AbsoluteLayout.LayoutParams adParams;	
	 	
	 	// Constructor 
	 	public IGT_ADManger(Activity activity)
	 	{
	 		this.activity = activity;
	 		// The ad wraps its content at 0,0 until setAdParams is called.
	 		adParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0,  0);
	 	}
	 	
         //ad configuration expires every 5 minutes
	 	public void setAdLayout(String adKey)
	 	{
	 		// Timeout is in milliseconds: 1000 × 60 × 5 = 300,000.
	 		AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
	 		// Each call builds a new layout. getAdLayout returns null before the first call.
	 		adlayout = new AdWhirlLayout(activity, adKey);
	 	}
	 	
	 	//set the ad position and size
	 	public void setAdParams(int x, int y, int width, int height)
	 	{
	 		// This mutates the one params object that getAdParams hands out, so earlier callers
	 		// see the change.
	 		adParams.x = x;
			adParams.y = y;
			adParams.height = height;
			adParams.width = width;
	 	}
	 	
	 	//return the params to the caller
	 	public AbsoluteLayout.LayoutParams getAdParams()
	 	{
	 		return adParams;
	 	}
	 	
	// return the layout to the caller
	 	public AdWhirlLayout getAdLayout()
	 	{
	 		return adlayout; 
	 	}

		 @Override
		 public void adWhirlGeneric() {
		 }

}
