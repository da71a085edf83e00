/*
 * An image button drawn on a canvas, either a push button or a toggle button. The owner places it
 * with setDimensions, passes touch events to checkBounds and calls onDraw each frame. A DOWN
 * inside the bounds of an enabled button marks it pressed and sets FGLView.buttonClicked. An UP
 * clears the pressed state and fires the click or toggle listener only when it lands inside the
 * bounds.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class IGT_Button  {
	
	  public interface ButtonClickListener {
	    	void onButtonClick(IGT_Button button);
	    }
	  
	  	public interface ToggleChangedListener {
		    	void onToggleChanged(IGT_Button button,boolean checked);
		    }
	    
		protected ButtonClickListener buttonClickListener;
		protected ToggleChangedListener toggleChangedListener;
	   
		public final static int PUSH_BUTTON  =0;
		public final static int TOGGLE_BUTTON  =1;
		public final static int BUTTON_UP=3;
		public final static int BUTTON_DOWN=4;
		
	    private Bitmap image;
	    private boolean bButtonDown;
	    private int x;
	    private int y;
	    private int width;
	    private int height;

	    private boolean enabled;
	    private boolean isChecked;
	    Rect src ;
	    Rect dst ;
	    Paint p = new Paint();
	    
	    BitmapFactory.Options ops ;
	    int type ;
	    private final int buttonID;
	    
	    private int direction;
	   
    Context context;
  
    /**
     * A push button decodes its image from id straight away. A toggle button has no image until
     * setBackGround is called, which must happen before onDraw. Every button starts disabled and
     * ignores touches until setEnabled(true).
     */
    public IGT_Button(Context context, int id,int type)
    {
    	this.context = context;
    	buttonID = id;
    
    	src = new Rect();
    	dst = new Rect();
    	ops = new BitmapFactory.Options();
    	// These options decode at the bitmap's native size, with no density scaling and no
    	// subsampling.
    	ops.inPurgeable = true;
    	ops.inSampleSize = 1;
    	ops.inScaled = false;
        ops.inDensity = 0;
    	bButtonDown = false;
    	enabled = false;
        isChecked = false;
    	this.type = type;
    	p.setAntiAlias(true);
    	p.setFilterBitmap(true);
    
		if (type == PUSH_BUTTON)
		{
            image = BitmapFactory.decodeResource(context.getResources(), id,ops);
            src.left = 0;
	    	src.right = image.getWidth();
	    	src.top = 0;
	    	src.bottom = image.getHeight();
		}
	
    	
    }
    
   
    
    /**
     * Replaces the image and resets src to cover the whole new bitmap. dst is unchanged, so the
     * image stretches to fit the current bounds.
     */
    public void setBackGround(int res)
    {
    	image = BitmapFactory.decodeResource(context.getResources(), res,ops);
    	  src.left = 0;
	    	src.right = image.getWidth();
	    	src.top = 0;
	    	src.bottom = image.getHeight();
    }
    
    /**
     * The values are used as raw canvas pixels and are not mapped from a 320x480 layout the way
     * IGT_DrawCanvas maps them.
     */
    public void setDimensions(int x,int y,int width,int height)
    {
    	this.x = x;
    	this.y = y;
        this.width = width;
        this.height = height;
        dst.left = x;
    	dst.right = x+width;
    	dst.top = y;
    	dst.bottom =y+height;
    }
    
   
    /**
     * Returns the application ID of this button.
     *
     * @return The application defined button ID.
     */
    public int getId()
    {
        return buttonID;
    }

    /**
     * A pressed or disabled button draws at alpha 100 out of 255. Only an enabled button that is
     * not pressed draws fully opaque.
     */
    protected void onDraw(Canvas canvas) {
        
    		if (bButtonDown)
    		{
    			p.setAlpha(100);
    			canvas.drawBitmap(image, src, dst, p);
    		}
    		else if (enabled)
    		{
    			p.setAlpha(255); 
    			canvas.drawBitmap(image, src, dst, p);
    		}
    		else
    		{
    			p.setAlpha(100);
    			canvas.drawBitmap(image, src, dst, p);
    		}
    }
    
    public void setEnabled(boolean enabled)
    {
    	this.enabled = enabled;
    }
    
    public boolean isEnabled()
    {
    	return enabled;
    }
    
    public void setButtonClickListener(ButtonClickListener l) {
        buttonClickListener = l;
    }
    
    public void setToggleChangedListener(ToggleChangedListener l) {
    	toggleChangedListener = l;
    }
    
    
    public void checkBounds(int x,int y,int direction, Canvas canvas)
    {
    	this.direction = direction;
    	if (this.direction == BUTTON_UP )
    	{
    		// Any UP releases the pressed look, even when the finger lifts outside the button.
    		bButtonDown = false;
    		// The strict comparisons mean a touch exactly on an edge misses. For example, with
    		// x=10 and width=50, only x values 11 to 59 hit.
    		if (x> this.x && y > this.y   && x < this.x +width && y < this.y + height && enabled)
    		{
    			if (type == PUSH_BUTTON)
    			{
    				if (buttonClickListener != null) {
    					buttonClickListener.onButtonClick(this);
    				}
    			}
    			else if (type == TOGGLE_BUTTON)
    			{
    				// The state flips before the listener is notified, so the listener receives
    				// the new value.
    				if (isChecked())
    				{
    					this.setChecked(false);
    				}
    				else
    				{
    					this.setChecked(true);
    				}
    				if (toggleChangedListener != null) {
    					toggleChangedListener.onToggleChanged(this,isChecked);
    				}   
    			}
    		}
    	}
    	else if (this.direction == BUTTON_DOWN)
    	{
    		// A DOWN fires no listener; the action waits for the matching UP.
    		if (x> this.x && y > this.y   && x < this.x +width && y < this.y + height && enabled)
    		{
    			FGLView.buttonClicked = true;
    			bButtonDown = true;
    		}
    	}
    }

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}
	
	
	
}
