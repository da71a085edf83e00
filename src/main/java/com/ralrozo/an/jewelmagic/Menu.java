/*
 * Draws the game's menu screens every frame through a shared IGT_DrawCanvas. initialize registers
 * the menu bitmaps and fills the rank tables, then doDraw reads the static menu mode and calls one
 * drawing method for that screen. Scrolling and animation state is kept in static fields and
 * advances by the frame delta, FGLView.startFrame minus FGLView.lastFrame. The high-score screen
 * reads the static score, level and names arrays and the GameActivity rank, score and connection
 * fields, and sets bRetry from the connection status. initialize must run before any drawing,
 * because every draw method uses drawCanvas.
 */
package com.ralrozo.an.jewelmagic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class Menu 
{
	public static Canvas canvas;
	int bgid=0;
	int fid=0;
	
	/**
	 * Static, so every Menu instance and all the static draw methods share one current screen.
	 */
	private static int menumode;   
	
    public   static FGLView fglView;
    /**
     * The About scroll moves 780 pixels for each AboutTotalTime units of frame delta.
     */
    public   static final float AboutTotalTime=15000.0f;
    public	 static final float HelpTotalTime=60.0f;
    public	 static final float HelpVal=0.1f;
    /**
     * -1 keeps the help page still; mode 0 raises a negative fAcc toward zero and mode 1 lowers a
     * positive one, adding fAcc to fHelpTexY each frame until it reaches zero.
     */
    static int nHelpMoveMode;
    static float fHelpTexY,fAcc;
    
    static float fAbtTexY;
    
    public static boolean bMyPhone=true;
    public static boolean bWeekly=true;
    
   
    public static void setMenuMode(int _menumode)
    {
    	menumode=_menumode;
    }
    
    public static int getMenuMode()
    {
    	return menumode;
    }	
	/**
	 * Bitmap that the About and help screens scroll; it is null after construction until something
	 * assigns it.
	 */
	public Bitmap abtHlp=null;
	public static IGT_DrawCanvas drawCanvas;
	
    public Menu(Context context)
    {
    	// Because menumode is static, building a new Menu sends every user of the class back to
    	// the main menu.
    	menumode=Fr2Constants.MENU_MAIN;
    	abtHlp=null;
    }

    public static void initialize(FGLView _fglView)
    {
        fglView = _fglView;
        // The About text starts 308 pixels down and scrolls up from there; the help pages start at
        // the top and are not moving.
        fAbtTexY=308.0f;
        nHelpMoveMode=-1;
        fHelpTexY=0.0f;
        
        // Rank thresholds per score mode: levels for modes 0-1, scores for modes 2-4
        nGameRankLimit[0][0] = 5;
        nGameRankLimit[0][1] = 7;
        nGameRankLimit[0][2] =10;
        nGameRankLimit[0][3] =14;
        nGameRankLimit[0][4] =25;

        nGameRankLimit[1][0] = 3;
        nGameRankLimit[1][1] = 5;
        nGameRankLimit[1][2] =9;
        nGameRankLimit[1][3] =11;
        nGameRankLimit[1][4] =20;

        nGameRankLimit[2][0] = 250;
        nGameRankLimit[2][1] = 400;
        nGameRankLimit[2][2] =500;
        nGameRankLimit[2][3] =600;
        nGameRankLimit[2][4] =900;

        nGameRankLimit[3][0] = 400;
        nGameRankLimit[3][1] = 600;
        nGameRankLimit[3][2] =800;
        nGameRankLimit[3][3] =1000;
        nGameRankLimit[3][4] =1500;

        nGameRankLimit[4][0] = 1200;
        nGameRankLimit[4][1] = 1800;
        nGameRankLimit[4][2] =2400;
        nGameRankLimit[4][3] =3000;
        nGameRankLimit[4][4] =3600;

        pRankNames[0] = "Amateur";
        pRankNames[1] = "Good Learner";
        pRankNames[2] = "Skilled Gamer";
        pRankNames[3] = "Master Tactician";
        pRankNames[4] = "Legendary Wizard";

        // Each drawable that the draw methods use is registered here, full-screen backgrounds
        // through add_unscaled_565 and overlay sprites through add_unscaled.
        drawCanvas=FGLView.getDrawCanvas();
        
        
        drawCanvas.add_unscaled_565(R.drawable.poster);
     	drawCanvas.add_unscaled_565(R.drawable.aboutbgf_256x256);
     	drawCanvas.add_unscaled_565(R.drawable.hiscorebg_fr2);
     	drawCanvas.add_unscaled_565(R.drawable.settingbg);
     	drawCanvas.add_unscaled_565(R.drawable.selectscreen_320x480);
     	
        
        drawCanvas.add_unscaled(R.drawable.selectscreen_frame);        
     	drawCanvas.add_unscaled(R.drawable.fr2title);
        drawCanvas.add_unscaled(R.drawable.classic_fr2);
        drawCanvas.add_unscaled(R.drawable.scorepanic_fr2);
        drawCanvas.add_unscaled(R.drawable.timeattack10min_fr2);
        drawCanvas.add_unscaled(R.drawable.timeattack30min_fr2);
     	drawCanvas.add_unscaled(R.drawable.timeattack5min_fr2);
        drawCanvas.add_unscaled(R.drawable.name_title);
        drawCanvas.add_unscaled(R.drawable.myphone_tab_fr2);
        drawCanvas.add_unscaled(R.drawable.onlinetab_fr2);
        drawCanvas.add_unscaled(R.drawable.glit_1024x64);
     	drawCanvas.add_unscaled(R.drawable.g2_16f_1024x64);
     	drawCanvas.add_unscaled(R.drawable.rewards);
     	drawCanvas.add_unscaled(R.drawable.rateit_text);
     	drawCanvas.add_unscaled(R.drawable.timeattack_head);
        
    }
    
    public void doDraw() {
    	// Pick the screen to draw from the current menu mode
    	if(menumode==Fr2Constants.MENU_MAIN || menumode==Fr2Constants.MENU_INFO ||
    			menumode==Fr2Constants.MENU_INFO_HELP)
    	{
    		// The main, info and info-help modes all show the title poster with the animated glow.
    		drawMain();
    	}
    	else if(menumode==Fr2Constants.MENU_NEW ||menumode==Fr2Constants.MENU_HIGHSCORES ||
    			menumode==Fr2Constants.MENU_HIGHSCORES_TIMEATTACK ||
    			menumode==Fr2Constants.MENU_NEW_TIMEATTACK)
    	{
    		drawNew();
    	}
    	else if(menumode==Fr2Constants.MENU_HIGHSCORES_SCOREPANIC ||
    			menumode==Fr2Constants.MENU_HIGHSCORES_CLASSIC ||
    			menumode==Fr2Constants.MENU_HIGHSCORES_TA_30MIN ||
    			menumode==Fr2Constants.MENU_HIGHSCORES_TA_5MIN ||
    			menumode==Fr2Constants.MENU_HIGHSCORES_TA_10MIN)
    	{
    		drawHighScores();
    	}
    	else if(menumode==Fr2Constants.MENU_SETTINGS ||menumode==Fr2Constants.MENU_INFO_ABOUT)
    	{
    		// Settings and About share the background and title, but only About draws the
    		// scrolling bitmap.
    		drawAbout();
    	}
    	else if(menumode==Fr2Constants.MENU_NEW_TA_SELECTSCREEN)
    	{
    		drawSScreen();
    	}
    	else if(menumode==Fr2Constants.MENU_INFO_HELPGAME)
    	{
    		drawHelpGame();
    	}
    	else if(menumode==Fr2Constants.MENU_INFO_HELPPLAY)
    	{
    		drawHelpPlay();
    	}
    }
    
    public void drawSScreen()
    {
		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_320x480, 0, 0, 320, 480);
		drawSelectionFrame();
    	
    }
    
    public void drawSelectionFrame()
    {
    	// The index picks a cell in a 3x3 grid, with columns at x 9, 110, 211 and rows at y 58,
    	// 195, 331. Index 4 frames the middle cell at (110,195); any other value draws no frame.
    	int nidx=FGLView.getTimeAttackScreenIdx();
    	switch(nidx)
    	{
    	case 0:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 9, 58, 130, 145);
    		break;
    	case 1:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 110, 58, 130, 145);
    		break;
    	case 2:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 211, 58, 130, 145);
    		break;
    	case 3:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 9, 195, 130, 145);
    		break;
    	case 4:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 110, 195, 130, 145);
    		break;
    	case 5:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 211, 195, 130, 145);
    		break;
    	case 6:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 9, 331, 130, 145);
    		break;
    	case 7:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 110, 331, 130, 145);
    		break;
    	case 8:
    		drawCanvas.draw_AnimSprite(R.drawable.selectscreen_frame, 211, 331, 130, 145);
    		break;
    	
    	default:
    		break;
    	
    	}
    }
    
    public void drawAbout()
    {
    	if(menumode==Fr2Constants.MENU_INFO_ABOUT)
    	{
    		// Turns the frame delta into pixels, for example a delta of 30 gives 30/15000*780 =
    		// 1.56 pixels.
    		float fs=(FGLView.startFrame-FGLView.lastFrame)/AboutTotalTime;

    		fs*=(512.0f+220+48);
    		// The scroll is paused while bTouchEnabled is set, so the text stays where it is.
    		if(!bTouchEnabled)fAbtTexY-=fs;
    		
            // Once the text has moved past -420 it starts again at 308, a loop of 728 pixels.
            if(fAbtTexY<-420)fAbtTexY=308.0f;
			drawCanvas.drawBitmap(abtHlp,32,(int)fAbtTexY,256,512);

    	}
		
		// The background and title are drawn after the scrolling bitmap, so they are layered over
		// it.
		drawCanvas.draw_AnimSprite(R.drawable.aboutbgf_256x256,0.0f,0.0f,320.0f,480.0f);

		drawCanvas.draw_AnimSprite(R.drawable.fr2title,40.0f,10.0f,260.0f,98.0f);
    }
    
    static void displayRankDetails()
    {
    	int nCurRank=0;
    	int nValue;
    	String ptmpString;
    	 // Modes 0 and 1 rank by the player's level (nRank), and modes 2 to 4 rank by score.
    	 if(GameActivity.nScoreMode < 2)
    	{
    		ptmpString = ""+GameActivity.nRank;
    		nValue = GameActivity.nRank;
    	}
    	else
    	{
    		ptmpString = ""+GameActivity.nScore;
    		nValue = (int) GameActivity.nScore;
    	}

    	// The value string above is replaced by the fixed heading; only nValue is used after this
    	// point.
    	ptmpString="Your Current Rank is";

    	
    	int nHeadLen=ptmpString.length();

    	// Centres text on a 320-pixel width at about 7 pixels per character: the 20-character
    	// heading starts at 160-70 = 90. The black copy drawn one pixel lower right acts as a
    	// shadow.
    	int nHeadX=160-(nHeadLen*7)/2;

    	drawCanvas.drawtext(ptmpString, nHeadX+1, 61, 15, shadowColor, false);
    	drawCanvas.drawtext(ptmpString, nHeadX, 60, 15, highScoreColor, false);

    	// The rank is the first threshold that the value is below. In mode 2 a score of 450 passes
    	// 250 and 400 but is below 500, giving rank 2. Any value at or above the fourth threshold
    	// gives rank 4.
    	if(nValue < nGameRankLimit[GameActivity.nScoreMode][0] )
    	{	nCurRank =0;	}

    	else if(nValue < nGameRankLimit[GameActivity.nScoreMode][1] )
    	{	nCurRank =1;	}

    	else if(nValue < nGameRankLimit[GameActivity.nScoreMode][2] )
    	{ 	nCurRank=2;	}

    	else if(nValue < nGameRankLimit[GameActivity.nScoreMode][3] )
    	{nCurRank=3;}

    	else
    	{	nCurRank=4;
    		int wid=pRankNames[nCurRank].length();
    		wid =(350 - wid)/2;
    	}
    	// The rewards sprite holds six rank cells stacked vertically
    	float fCellHeight=1.0f/6.0f;
    	
    	// Vertical texture coordinates into the six-cell rewards sprite: rank 2 uses 2/6 to 3/6,
    	// and the next rank uses 3/6 to 4/6.
    	float fRankTop=nCurRank%6;
    	float fNextRankTop=(nCurRank+1);
    	fRankTop*=fCellHeight;
    	fNextRankTop*=fCellHeight;

    	int wid=pRankNames[nCurRank].length();

    	wid=(128 - wid)/2;
    	wid+=(nHeadLen+30);

    	if(nCurRank < 4)
    	{
    		String strAim;
    		if(GameActivity.nScoreMode == 2 ||GameActivity.nScoreMode == 3 ||GameActivity.nScoreMode == 4)
    		{
    			// The threshold at index nCurRank is the one that lifts the player to the next
    			// rank, so a score of 450 in mode 2 reads "Get score 500 to be promoted to".
    			strAim="Get score "+nGameRankLimit[GameActivity.nScoreMode][nCurRank]+" to be promoted to";
    		}
    		else
    		{
    			strAim="Reach level "+nGameRankLimit[GameActivity.nScoreMode][nCurRank]+" to be promoted to";

    		}

    		int nAimLen=strAim.length();

    		drawCanvas.drawtext(strAim, 160-(nAimLen*7)/2+1, 101, 15, shadowColor, false);
        	drawCanvas.drawtext(strAim, 160-(nAimLen*7)/2, 100, 15, highScoreColor, false);

    		// Two banners are drawn, the current rank beside the heading and the next rank beside
    		// the goal line.
    		drawCanvas.draw_AnimSprite(R.drawable.rewards, 96,62, 128, 20, 0.0f ,fRankTop,1,fRankTop + fCellHeight);
    		drawCanvas.draw_AnimSprite(R.drawable.rewards, 96,102, 128, 20, 0.0f ,fNextRankTop,1,fNextRankTop+ fCellHeight);

    	}
    	else
    	{
    		// At the top rank there is no goal, so a single taller banner shows rank 4.
    		drawCanvas.draw_AnimSprite(R.drawable.rewards, 96,66, 128, 28, 0.0f ,fRankTop,1,fRankTop + fCellHeight);
    	}
    	
    }

    
    public void drawNew()
    {
    	drawCanvas.draw_AnimSprite(R.drawable.settingbg,0.0f,0.0f,320.0f,480.0f);
    		if(menumode==Fr2Constants.MENU_NEW)
    		{
    			drawCanvas.draw_AnimSprite(R.drawable.rateit_text, 8,5, 310, 56);
    		}
        	if(menumode==Fr2Constants.MENU_HIGHSCORES_TIMEATTACK ||
        			menumode==Fr2Constants.MENU_NEW_TIMEATTACK)
        	{
        		drawCanvas.draw_AnimSprite(R.drawable.timeattack_head,30, 54, 256, 128);

        	}
     
    }
    
    public static void drawHighScores()
    {
    	// Called on every draw, before the arrays are read.
    	GameActivity.getHighScores();
		
		drawCanvas.draw_AnimSprite(R.drawable.hiscorebg_fr2,0.0f,0.0f,321.0f,480.0f);

		if(menumode==Fr2Constants.MENU_HIGHSCORES_CLASSIC)
			drawCanvas.draw_AnimSprite(R.drawable.classic_fr2,96.0f,-2.0f,128.0f,64.0f);
		
		if(menumode==Fr2Constants.MENU_HIGHSCORES_SCOREPANIC)
			drawCanvas.draw_AnimSprite(R.drawable.scorepanic_fr2,96.0f,-2.0f,128.0f,64.0f);
		
		if(menumode==Fr2Constants.MENU_HIGHSCORES_TA_5MIN)
			drawCanvas.draw_AnimSprite(R.drawable.timeattack5min_fr2,96.0f,-2.0f,128.0f,64.0f);

		if(menumode==Fr2Constants.MENU_HIGHSCORES_TA_10MIN)
			drawCanvas.draw_AnimSprite(R.drawable.timeattack10min_fr2,96.0f,-2.0f,128.0f,64.0f);
		
		if(menumode==Fr2Constants.MENU_HIGHSCORES_TA_30MIN)
			drawCanvas.draw_AnimSprite(R.drawable.timeattack30min_fr2,96.0f,-2.0f,128.0f,64.0f);

		drawCanvas.draw_AnimSprite(R.drawable.name_title,38.0f,187.0f,256.0f,32.0f);

		// The tab bitmap shows whether the local table or the online table is active; the local
		// one is drawn 514 wide and the online one 512.
		if(bMyPhone)
			drawCanvas.draw_AnimSprite(R.drawable.myphone_tab_fr2,8.0f,123.0f,514.0f,64.0f);
		else
			drawCanvas.draw_AnimSprite(R.drawable.onlinetab_fr2,8.0f,123.0f,512.0f,64.0f);

		
		drawScoreText();
    }
    private static final int SCORE_SIZE=15;
    public static long score[]=new long[10];
    public static int level[]=new int[10];
    public static String names[]=new String[10];
    static int highScoreColor=Color.argb(255, 240, 220, 10);
    static int shadowColor=Color.argb(255, 0, 0, 0);
    static void drawScoreText()
    {
    	displayRankDetails();
    	String smp;
    	
    	if(bMyPhone)
    	{ 		
    		// Ten rows 20 pixels apart, from y 228 down to 408.
    		int y=228;
    		
    		for(int i=0;i<10;i++,y+=20)
    		{
    			smp=names[i];
    			drawCanvas.drawtext(smp, 46, y+2, SCORE_SIZE, shadowColor, false);
    			drawCanvas.drawtext(smp, 45, y, SCORE_SIZE, highScoreColor, false);
    			
    			smp=String.valueOf(score[i]);
    			int wid=smp.length();
    			
    			// Scores are right-aligned at x 210, about 8 pixels per digit: 1500 has 4 digits
    			// and starts at 178.
    			drawCanvas.drawtext(String.valueOf(score[i]), 210-wid*8+1, y+1, SCORE_SIZE, shadowColor, false);
    			drawCanvas.drawtext(String.valueOf(score[i]), 210-wid*8, y, SCORE_SIZE, highScoreColor, false);
				
				
    			smp=String.valueOf(level[i]);
    			wid=smp.length();
    			
    			// Levels are centred on x 250 with the same 7-pixel character estimate used for
    			// the headings.
    			drawCanvas.drawtext(String.valueOf(level[i]), 250-(wid*7)/2+1, y+1, SCORE_SIZE, shadowColor, false);
    			drawCanvas.drawtext(String.valueOf(level[i]), 250-(wid*7)/2, y, SCORE_SIZE, highScoreColor, false);
    			
    		}
    		// The local table ends the method here, so the online connection states below are only
    		// handled when bMyPhone is false.
    		return;
    	
    	}
    	// Connection status 0 shows a waiting message and clears bRetry, 2 draws the online table
    	// with columns shifted right, and 1 shows a failure message and sets bRetry.
    	if(GameActivity.nConnectionStatus==0)
    	{
    		bRetry=false;
    		smp="Connecting ,Please wait...";
			drawCanvas.drawtext(smp, 83, 313, SCORE_SIZE, shadowColor, false);
			drawCanvas.drawtext(smp, 82, 312, SCORE_SIZE, highScoreColor, false);
    	}
    	if(GameActivity.nConnectionStatus==2)
    	{
    		int y=228;
    		
    		for(int i=0;i<10;i++,y+=20)
    		{
    			smp=names[i];
    			drawCanvas.drawtext(smp, 51, y+1, SCORE_SIZE, shadowColor, false);
    			drawCanvas.drawtext(smp, 50, y, SCORE_SIZE, highScoreColor, false);
    			
    			smp=String.valueOf(score[i]);
    			int wid=smp.length();
    			
    			drawCanvas.drawtext(String.valueOf(score[i]), 220-wid*8+1, y+1, SCORE_SIZE, shadowColor, false);
    			drawCanvas.drawtext(String.valueOf(score[i]), 220-wid*8, y, SCORE_SIZE, highScoreColor, false);
				
				
    			smp=String.valueOf(level[i]);
    			wid=smp.length();
    			
    			drawCanvas.drawtext(String.valueOf(level[i]), 270-(wid*7)/2+1, y+1, SCORE_SIZE, shadowColor, false);
    			drawCanvas.drawtext(String.valueOf(level[i]), 270-(wid*7)/2, y, SCORE_SIZE, highScoreColor, false);
    			
    		}
    	}
    	else if(GameActivity.nConnectionStatus==1)
    	{
    		bRetry=true;
    		smp="Connection failed";
    			
    		drawCanvas.drawtext(smp, 101, 313, SCORE_SIZE, shadowColor, false);
    		drawCanvas.drawtext(smp, 100, 312, SCORE_SIZE, highScoreColor, false);
    	}
    	
    }
    
    public static float currFrame=0.0f;
    
    public void drawMain()
    {
    	drawCanvas.draw_AnimSprite(R.drawable.poster,0.0f,0.0f,320.0f,480.0f);
		drawCanvas.draw_AnimSprite(R.drawable.fr2title,35.0f,0.0f,320.0f,120.0f);
		
		drawGlow();

    }
    
    
    
    static boolean bTouchEnabled=false;
    
    static float glowFrame=0.0f;

    static void drawGlow()
	{
		// Glow frames advance 8 per 1200 units of frame delta, so a delta of 30 adds 0.2 of a
		// frame and all 16 frames take 2400 units.
		float fs=(FGLView.startFrame-FGLView.lastFrame)/GlowAnimTotalTime;
		glowFrame+=(fs*GlowAnimVal);
		// Wraps back to frame 0, and also resets if a negative delta pushes the counter below
		// zero; the frame passed on is always 0 to 15.
		if(glowFrame >=16.0f || glowFrame<0.0f)
			glowFrame=0.0f;
		drawGlowFrame((int)glowFrame);
		
	}
    
    private static final float GlowAnimTotalTime=1200.0f;
	private static final float GlowAnimVal=8.0f;
	
	// Draws one of the 16 horizontally packed glow frames
	static void drawGlowFrame(int nFrame)
	{
		// The glow strips hold 16 frames side by side, so frame n covers horizontal texture
		// coordinates n/16 to (n+1)/16, for example frame 3 covers 0.1875 to 0.25.
		float fCellSize=1.0f/16.0f;
		float x,xRight;
		if(nFrame < 0 || nFrame >16)
			return;
		

       x=nFrame;
       x*=fCellSize;
       xRight=x+fCellSize;
       
       // Two glow layers use the same frame, a 40-pixel sprite and a larger 54-pixel sprite
       // centred around it.
       drawCanvas.draw_AnimSprite(R.drawable.glit_1024x64, 120,28, 40, 40, x,0,xRight, 1.0f);
       
       drawCanvas.draw_AnimSprite(R.drawable.g2_16f_1024x64, 112,22, 54, 54, x,0,xRight, 1.0f);
       
  	}
	
    void drawHelpGame()
    {
    	
    	// A delta of 30 gives 30/60*0.1 = 0.05, which is how much fAcc moves toward zero this
    	// frame.
    	float fs=(FGLView.startFrame-FGLView.lastFrame)/HelpTotalTime;

    	fs*=HelpVal;
    	
    	if(nHelpMoveMode>=0)
    	{
        	// The mode ends when fAcc crosses zero, so the page keeps moving while its speed
        	// shrinks and then stops.
        	if(nHelpMoveMode==0)
        	{
        		fAcc+=fs;
        		if(fAcc>=0)
        		{
        			nHelpMoveMode=-1;
        			fAcc=0;
        		}
        	}
        	if(nHelpMoveMode==1)
        	{	
        		fAcc-=fs;
        		if(fAcc<=0)
        		{	
        			nHelpMoveMode=-1;
        			fAcc=0;
        		}
        	}
        	fHelpTexY+=fAcc;
    	}
    	// The bitmap's top is kept between 0 and -592, so the page cannot be pulled below its
    	// start or scrolled past its end.
    	if(fHelpTexY>0.0f)
    		fHelpTexY=0;
    	if(fHelpTexY<-592.0f)
    	{
    		fHelpTexY=-592;
    	}
    	
    	drawCanvas.drawBitmap(abtHlp,0,(int)fHelpTexY,320,1024);
    }

    /**
     * Uses the same static scroll state as drawHelpGame, so switching between the two help pages
     * keeps the current offset and any movement still in progress.
     */
    void drawHelpPlay()
    {
    	
    	float fs=(FGLView.startFrame-FGLView.lastFrame)/HelpTotalTime;

    	fs*=HelpVal;
    	
    	if(nHelpMoveMode>=0)
    	{
        	if(nHelpMoveMode==0)
        	{
        		fAcc+=fs;
        		if(fAcc>=0)
        		{
        			nHelpMoveMode=-1;
        			fAcc=0;
        		}
        	}
        	if(nHelpMoveMode==1)
        	{	
        		fAcc-=fs;
        		if(fAcc<=0)
        		{	
        			nHelpMoveMode=-1;
        			fAcc=0;
        		}
        	}
        	fHelpTexY+=fAcc;
    	}
    	if(fHelpTexY>0.0f)fHelpTexY=0;
    	if(fHelpTexY<-592.0f)
    	{
    		fHelpTexY=-592;
    	}
    	
    	drawCanvas.drawBitmap(abtHlp,0,(int)fHelpTexY,320,1024);
    }
    
    /**
     * Indexed by score mode and then by rank step. Modes 0 and 1 hold levels, modes 2 to 4 hold
     * scores; the values are filled in by initialize.
     */
    static int nGameRankLimit[][]=new int[5][5];
    private static String pRankNames[]=new String[5];
    
    /**
     * Set by drawScoreText: true after an online connection fails, and false while a connection is
     * in progress.
     */
    public static boolean bRetry=false;
}
