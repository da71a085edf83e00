/*
 * Caches decoded bitmaps by resource id and draws them onto the Canvas most recently passed to
 * setCanvas. Positions and sizes are given in a 320x480 reference layout and are mapped to the
 * view size set by setDimensions, rounding to the nearest pixel. Both setDimensions and setCanvas
 * must be called before drawing. The sprite draw methods skip ids that were never added, while
 * drawBitmap takes the bitmap directly.
 */
package com.ralrozo.an.jewelmagic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * IGT_Draw Canvas is a wrapper class to allow the game code to behave as though it belongs to OpenGLES environment
 * 
 * Class Description: 
 * This class functions as the drawing subystem of the game - Implements the functionalities related to getting
 * resources and drawing them on screen
 */
public class IGT_DrawCanvas {
	/**
	 * Adding an id that is already present replaces the earlier bitmap.
	 */
	private HashMap<Integer, Bitmap> hTextures = new HashMap<Integer, Bitmap>();
	private Canvas canvas;
	private Paint p;
	private Paint ptext;
	private boolean bScaling;
	int viewWidth;
	int viewHeight;
	/**
	 * Scratch rectangles shared by the draw calls; each call overwrites them before it draws.
	 */
	Rect src;
	Rect dst;
	private Resources res;
	public IGT_DrawCanvas(FGLView view)
	{
		this.res = view.getResources();
		src = new Rect();
		dst = new Rect();
		p = new Paint();
		ptext = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		ptext.setAntiAlias(true);
		ptext.setFilterBitmap(true);
		
	}
	
	/**
	 * bScale only affects add_scaled calls made after this call.
	 */
	public void setDimensions(int width, int height,boolean bScale)
	{
		viewWidth = width;
		viewHeight = height;
		bScaling = bScale;
	}
	
	public void setCanvas(Canvas canvas)
	{
		this.canvas = canvas;
	}
	/**
	 * When scaling is on, nFrames picks the target size. 1 stretches to the full view, 4 gives
	 * half the view width by 40/480 of its height, and 8 gives the full width by 40/480 of the
	 * height. On a 480x800 view, 4 yields 240x66 (truncated) and 8 yields 480x67 (rounded). Any
	 * other nFrames, or scaling off, stores the bitmap at its decoded size.
	 */
	public void add_scaled(int id,int nFrames)
	{
		Bitmap sprite; 
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		ops.inSampleSize = 1;
		ops.inScaled = false;
		ops.inDensity = 0;
		sprite = BitmapFactory.decodeResource(res, id,ops);
		if(bScaling)
		{
			switch(nFrames)
			{
			case 1:
				sprite = Bitmap.createScaledBitmap(sprite, viewWidth,viewHeight, true);
				break;
			case 4:
				sprite = Bitmap.createScaledBitmap(sprite, ((viewWidth*160)/320),((viewHeight*40)/480), true);
				break;
			case 8:
				sprite = Bitmap.createScaledBitmap(sprite, (int)(((viewWidth*320f)/320f)+0.5f),(int)(((40f*viewHeight)/480f)+0.5f), true);
				break;
			}
		}
		
		hTextures.put(id, sprite);
		
	}
	
    public void add_unscaled(int id)
	{
		Bitmap sprite; 
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		ops.inSampleSize = 1;
		ops.inScaled = false;
		ops.inDensity = 0;
		sprite = BitmapFactory.decodeResource(res, id,ops);
		hTextures.put(id, sprite);
		
	}
    
    /**
     * Decodes as RGB_565 without dithering, which uses half the memory per pixel of ARGB_8888 but
     * has no alpha channel, so it suits opaque images only.
     */
    public void add_unscaled_565(int id)
	{
		Bitmap sprite; 
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		ops.inSampleSize = 1;
		ops.inScaled = false;
		ops.inDensity = 0;
		ops.inDither = false;
	    //  16-bit decode without alpha channel
		ops.inPreferredConfig = Bitmap.Config.RGB_565;
		sprite = BitmapFactory.decodeResource(res, id,ops);
		hTextures.put(id, sprite);
		
	}
	
	/**
	 * tx, ty, tw and th are fractions of the bitmap's size that give the left, top, right and
	 * bottom edges of the source region, not a width and height. For example, on a 400-pixel-wide
	 * strip of 8 frames, frame 2 uses tx 0.25 and tw 0.375, which selects pixels 100 to 150.
	 */
	public void draw_AnimSprite(int id,float x,float y,float width, float height,float tx, float ty,float tw, float th)
	{
    			
    			Bitmap sprite = hTextures.get(id);
    			if (sprite != null)
    			{
    				 int tWidth = sprite.getWidth();
    				 int tHeight = sprite.getHeight();
    				 
    				 src.left	= (int)(tWidth*tx);
    		        	src.right	= (int)(tWidth*tw);
    		        	src.top 	= (int)(tHeight*ty);
    		        	src.bottom= (int)(tHeight*th);
    		        
    		        transDestXY(x,y,width,height);
    		        
    		        canvas.drawBitmap(sprite,src,dst, p);
    			}
        
	}
	
	public void draw_AnimSprite(int id,float x,float y,float width, float height)
	{
    	Bitmap sprite = hTextures.get(id);
        if (sprite != null)
        {
    	
        	int tWidth = sprite.getWidth();
        	int tHeight = sprite.getHeight();
        	
        	src.left = 0;
            src.right = tWidth;
            src.top = 0;
            src.bottom = tHeight;
            transDestXY(x,y,width,height);
        	canvas.drawBitmap(sprite, src,dst , p);
        }
	}
	
	/**
	 * Draws at raw pixel coordinates and the bitmap's own size, without the 320x480 mapping.
	 */
	public void draw_Sprite(int id,int x,int y,int width,int height)
	{
		Bitmap sprite = hTextures.get(id);
    	if (sprite != null)
    	{
    		canvas.drawBitmap(sprite, x, y, p);
    	}
	}
	
	/**
	 * Scales x by viewWidth/320 and y by viewHeight/480 and rounds each edge separately, so
	 * rectangles that touch in the layout also touch on screen. For example, on a 480-wide view, x
	 * 10 with width 50 gives left 15 and right 90.
	 */
	public void transDestXY(float x,float y,float width,float height)
	{
		int left = (int)(((viewWidth*x)/320)+0.5f);
		int top = (int)(((viewHeight*y)/480)+0.5f);
		int right =  (int)((((x+width)*viewWidth)/320)+0.5f);
		int bottom =  (int)((((y+height)*viewHeight)/480)+0.5f);
		dst.left = left;
		dst.right = right;
		dst.top = top;
		dst.bottom = bottom;
	}
	
	/**
	 * Text size follows the view width only; for example, size 12 on a 480-wide view gives 18.5. x
	 * and y give the left end of the baseline in reference coordinates. A bold call leaves the
	 * bold typeface set on ptext until the other overload resets it.
	 */
	public void drawtext(String text,int x,int y,int size,int color,int alpha,boolean bold)
	{
		ptext.setTextSize((viewWidth*size/320f)+0.5f);
		ptext.setColor(color);
		ptext.setFakeBoldText(true);
		if(bold)
			ptext.setTypeface(Typeface.DEFAULT_BOLD);
		ptext.setAlpha(alpha);
		int left = (int)(((viewWidth*x)/320f)+0.5f);
		int top = (int)(((viewHeight*y)/480f)+0.5f);
		canvas.drawText(text, left,top, ptext);
	}
	
	/**
	 * This overload does not set alpha, so its text uses whatever alpha the previous call left on
	 * ptext.
	 */
	public void drawtext(String text,int x,int y,int size,int color,boolean bold)
	{
		ptext.setTextSize((viewWidth*size/320f)+0.5f);
		ptext.setColor(color);
		ptext.setFakeBoldText(true);
		if(bold)
			ptext.setTypeface(Typeface.DEFAULT_BOLD);
		int left = (int)(((viewWidth*x)/320f)+0.5f);
		int top = (int)(((viewHeight*y)/480f)+0.5f);
		canvas.drawText(text, left,top, ptext);
		ptext.setTypeface(Typeface.DEFAULT);
	}
	
	/**
	 * Draws a bitmap from outside the cache into a rectangle given in reference-layout
	 * coordinates.
	 */
	public void drawBitmap(Bitmap bmp,int x,int y,int width,int height)
	{
		
		int tWidth = bmp.getWidth();
		int tHeight = bmp.getHeight();
		src.left = 0;
    	src.right = tWidth;
    	src.top = 0;
    	src.bottom = tHeight;
    	transDestXY(x,y,width,height);
    	canvas.drawBitmap(bmp,src,dst,p);
	}
	
	public void drawBitmap(Bitmap bmp,int x, int y)
	{
		canvas.drawBitmap(bmp,x,y,p);
	}
}
