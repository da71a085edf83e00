/*
 * Implements a touchable sprite button whose press animation advances every frame. setBoundsScaled
 * stores a pivot-relative screen rectangle and loads the textures. onTouch hit-tests touches
 * against that rectangle enlarged by the shared scale, marks the jewel selected on press, and
 * calls the listener when the touch is released inside it. update moves the press angle by elapsed
 * frame time, then draws through draw, or through drawStatic at half alpha when inactive.
 * initScale must run before any onTouch, because the hit test reads the static scale.
 */
package com.ralrozo.jewelmagic;

import android.graphics.RectF;
import android.view.MotionEvent;

import text.TextRenderer;
import render.SpriteDraw;
import board.Listener;

public class Jewel {
	
	private int state;
	private byte phase;
	private int id;
	private final int slot;
	private final int kind;
	public boolean selected;
	private boolean active;
	private boolean finished;

	private Listener listener;
	private boolean labeled;
	private boolean mirrored;
	private boolean fullPress;
	private float timer;
	public boolean useText;
	private String textureName;
	private int altTexture;
	private boolean hasAltTexture;
	private TextRenderer font;
	private String label;
	private String altTextureName;
	private float labelX;
	private float labelY;
	private int labelColor;
	private int altLabelColor;
	private String texturePath;
	private int altTextureId;
	
	/**
	 * Press animation progress in degrees, kept between 0 and 90 by update and reset by onTouch.
	 */
	private float angle = 0;
	private float tilt = 0;
	final private float maxAngle = 30f;
	
	/**
	 * Shared by every jewel and filled only by initScale; it stays null until that call.
	 */
	private static float[] scale;
	/**
	 * Bounds returned by the most recent SpriteDraw call; each draw overwrites them.
	 */
	public float[] quad = new float[] {0, 0, 0, 0};

	private float fromX, fromY;	// texture coordinates source rectangle
	private float toX, toY;
	public float x, y;			// screen destination rectangle
	public float width, height;
	public float scaleX, scaleY;
	private long lastTime;
	
	
	public Jewel (int id, int slot) {
		
		this.id = id;
		this.slot = slot;
		this.kind = 0; 
		this.phase = 0;
		this.labeled = false;
		this.mirrored = false;
	}
	
	/* Sets screen bounds and pivot; loads the textures unless told not to */
	public void setBoundsScaled(float x, float y, float width, float height , float scaleX, float scaleY, boolean labeled) {
		/* Convert screen bounds into rectangle */
		this.x = x; 
		this.y = y;
		this.width = width; 
		this.height = height;
		/* Pivot */
		this.scaleX = scaleX; 
		this.scaleY = scaleY;
		/* States */
		this.state = 0;
		this.timer = 0;
		
		// Textures load only for unlabeled jewels: resource ids when useText is false, asset names
		// otherwise, plus the alternate texture when hasAltTexture is set.
		if (this.kind == 0 && !labeled) {
			if(useText == false){
				SpriteDraw.loadSpriteFromResource(id);
				if(hasAltTexture){
					SpriteDraw.loadSpriteFromResource(altTexture);
				}
			}
			else {
				SpriteDraw.loadSpriteFromAsset(id, textureName, false);
				if(hasAltTexture){
					SpriteDraw.loadSpriteFromAsset(altTexture, altTextureName, false);
				}
			}
		}
	}
	
	/* Sets screen bounds with a centered pivot */
	public void setBounds(float x, float y, float width, float height , float scaleX, float scaleY) {
		
		// The pivot is always the center and labeled is always false, so textures always load
		// here.
		setBoundsScaled(x, y, width, height, 0.5f, 0.5f, false);
	}
	
	/* Draws the jewel while it does not react to touch */
	private void drawStatic(float alpha) {
		// The alternate texture wins over the label and the alpha argument.
		if(hasAltTexture == true) {
			quad = SpriteDraw.drawSpriteEntry(altTexture, mirrored, x, y, width, height, 0f, 0f, 1.0f, 1.0f, scaleX, scaleY);
		}
		else {
			// Labeled jewels draw the sprite and then the label, which is sized to 80 percent of
			// the jewel and uses altLabelColor.
			if(labeled == true){
				if(kind == 0){
					quad = SpriteDraw.drawSpriteEntry(id, mirrored, x, y, width, height, 0f, 0f, 1.0f, 1.0f, scaleX, scaleY);
				}
				font.drawText(15, label, x, y-1, width*0.80f, height*0.80f, labelX, labelY, altLabelColor, 255f, 0);
			}
			else {
				// Only this path honours the alpha argument, so update's 0.5 dims unlabeled
				// inactive jewels.
				quad = SpriteDraw.drawSpriteEntry(id, mirrored, x, y, width, height, alpha, scaleX, scaleY);
			}
		}
	}
	
	/**
	 * Takes its bounds as arguments so that update can pass a squeezed or shifted rectangle while
	 * the fields keep the resting geometry.
	 */
	private void draw(float x, float y, float width, float height) {
		
		/* Decide how object is going to be draw, depending on value of flags */
		if(state == 0) {
			
			if(phase == 0) {
				if(kind == 0){
					quad = SpriteDraw.drawSpriteEntry(id, mirrored, x, y, width, height, 0f, 0f, 1.0f, 1.0f, scaleX, scaleY);
				}
				else if(kind == 2){
					SpriteDraw.loadSpriteFromAsset(altTextureId, texturePath, false);
					quad = SpriteDraw.drawSpriteEntry(altTextureId, mirrored, x, y, width, height, scaleX, scaleY);
				}
				if(labeled == true){
					font.drawText(15, label, x, y-1, width*0.80f, height*0.80f, labelX, labelY, labelColor, 255f, 0);
				}
			}
			else if(phase == 2) {
				/* Draw rotated by the accumulated angle */
				SpriteDraw.beginTransform(timer += GameRenderer.nowMillis - GameRenderer.lastFrameMillis / 200.0f, x, y, 1.0f, 0.0f, 0.0f, 1.0f);
				if(kind == 0) {
					quad = SpriteDraw.drawSpriteEntry(id, true, x, y, width, height, 0.5f, 0.5f);
				}
				else if(kind == 2) {
					SpriteDraw.loadSpriteFromAsset(altTextureId, texturePath, false);
					quad = SpriteDraw.drawSpriteEntry(altTextureId, true, x, y, width, height, 0.5f, 0.5f);
				}
				SpriteDraw.resetViewport();
			}
		}
		else if(state == 1) {
			// State 1 samples the stored source texture coordinates rather than the full 0 to 1
			// range.
			quad = SpriteDraw.drawSpriteEntry(id, true, x, y, width, height, fromX, fromY, toY, toX, scaleX, scaleY);
		}
	}
	
	public static void initScale() {
		scale = SpriteDraw.scaleCoords(1f, 1f);
	}
	
	public void onTouch(float x, float y, int action) {
		// Example: width 100 with scale[0] 2 gives maxWidth 200; with pivot 0.5 and x 300, left is
		// 200 and right is 400.
		int maxWidth = Math.round(width*scale[0]);
		int maxHeight = Math.round(height*scale[1]);
		float left = this.x - this.scaleX*maxWidth;
		float top = this.y - this.scaleY*maxHeight;
		RectF jewelRect = new RectF(left, top, maxWidth + left, maxHeight + top);
		// Inactive jewels ignore touches inside their rectangle.
		if (jewelRect.contains(x, y) && this.active == true) {
			if (action == MotionEvent.ACTION_DOWN) {
				this.angle = 0;
				this.tilt = 0;
				this.selected = true;
			}
			if (action == MotionEvent.ACTION_UP) {
				/* Notify the listener when the touch is released on the button */
				if(this.selected == true){
					this.angle = 90f;
					this.tilt = 0;
					this.selected = false;
					if(this.kind == 0 || this.kind == 2) {
						listener.onUpdate(this);
					}
				}
			}
		}
		/* Cancel animation if player moved touch outside button */
		else {
			// Dragging off the jewel drops the selection without notifying the listener.
			if (this.selected == true && this.active == true){ 
				this.angle = 90f;
				this.tilt = 0;
				this.selected = false;
			}
		}
	}
	
	public void update() {
		
		
		// Elapsed milliseconds times 0.45: a 20 ms frame gives 9 degrees, so a held press reaches
		// the 90 clamp after 10 such frames.
		float displacement = (GameRenderer.nowMillis - GameRenderer.lastFrameMillis)*0.45f;
		
		if(finished == true) {
			if(System.currentTimeMillis() - lastTime > 1000){ 
				throw null;
			}
			throw null;
		}
		
		if(active == true) {
			if(this.selected == false){ 
				this.angle -= displacement;
				if (this.angle <= 0) {
					this.angle = 0f;
				}
				draw(this.x, this.y, this.width, this.height);
			}
			else {
				this.angle += displacement;
				if (this.angle >= 90f) {
					this.angle = 90f;
				}	
				// The offset peaks at 5 when the angle is 90 and is 2.5 at 30 degrees.
				float offset = (float) Math.sin(Math.toRadians(this.angle))*5.0f;
				float drawX = this.x;
				float drawY = this.y;
				float drawWidth = this.width;
				float drawHeight = this.height;
				// Labeled jewels shift down by the offset. Others shrink, with height scaled by
				// the same ratio: a 100 by 50 jewel at offset 5 becomes 95 by 47.5.
				if(labeled == true){
					drawY += offset;
				}
				else {
					drawHeight -= (offset * drawHeight)/drawWidth;
					drawWidth -= offset;
				}
				draw(drawX, drawY, drawWidth, drawHeight);
			}  
		}
		else {
			// Inactive jewels skip the press animation entirely.
			drawStatic(0.5f);
		}
		// Records when each update call finished drawing.
		lastTime = System.currentTimeMillis();
	}
	
	public int getId() {
		return id;
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	public void setMirrored(boolean mirrored) {
		this.mirrored  = mirrored;
	}
	

	public void placeCentered(float screenX, float screenY, float w,
			float h, float boardOffsetX, float boardOffsetY) {

		// Converts a top-left corner to the center pivot: screenX 10 with w 40 gives 30.
		float drawX = screenX + w * 0.5f;
		float drawY = screenY + h * 0.5f;

		setBoundsScaled(drawX, drawY, w, h, 0.5f, 0.5f, false);
	}
	
	public void setFullPress(boolean fullPress) {
		this.fullPress = fullPress;
	}
	
	public void setActive(boolean active) {
		this.active  = active;
	}

}
