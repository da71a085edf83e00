/*
 * Creates four shared TextRenderer instances from TTF files under the Fonts asset folder and keeps
 * them in public static fields for the rest of the game to draw with.
 */
package board;

import android.graphics.Color;

import com.ralrozo.jewelmagic.AppContext;
import text.TextRenderer;

public class Fonts {


    public static TextRenderer poetsenFont;
    public static TextRenderer ragerFont;
    public static TextRenderer carterFont;
    public static TextRenderer merkinFont;

    /**
     * Every field stays null until this runs, and it needs AppContext.getContext() to return a
     * usable context already. Each call replaces all four renderers with new ones.
     */
    public static void load() {

        ragerFont = new TextRenderer("ABCDEFGHIJKLMNOPQRSTUVWXY.oabcedfghijkmln:qrstuvwxyz1234567890 p-%&$+!?/,*=");
        ragerFont.load(AppContext.getContext(), "Fonts/script1rager.ttf", 40f, Color.rgb(255, 255, 255), true, 4f, Color.rgb(148, 54, 44), 1f, 1f, 1f, Color.rgb(148, 54, 44));
        carterFont = new TextRenderer("ABCDEFGHIJKLMNOPQRSTUVWXY ");
        carterFont.load(AppContext.getContext(), "Fonts/CarterOne.ttf", 30f, Color.WHITE, true, 2f, Color.BLACK, 2f, 1f, 1f, Color.DKGRAY);
        poetsenFont = new TextRenderer("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 %.-&$+!:?/,*=");
        poetsenFont.load(AppContext.getContext(), "Fonts/PoetsenOne.ttf", 30f, Color.WHITE, true, 3f, Color.rgb(50, 50, 50), 1f, 1f, 1f, Color.DKGRAY);
        // Unlike the other three, this one uses the no-argument constructor, so no character
        // string is passed.
        merkinFont = new TextRenderer();
        merkinFont.load(AppContext.getContext(), "Fonts/Merkin.ttf", 30f, Color.WHITE, true, 3f, Color.BLACK, 2f, 1f, 1f, Color.DKGRAY);
    }

}
