/*
 * Creates two shared Sprite instances, both null until init runs. Both are centred at (160, 240);
 * emptyImage uses id 1000 and exitImage a drawable resource id.
 */
package board;

import com.ralrozo.jewelmagic.R;

public class Sprites {

    public static Sprite emptyImage;
    public static Sprite exitImage;

    public static void init() {
        emptyImage = new Sprite(1000, "empty", 260.0f, 260.0f, 160.0f, 240.0f, 260.0f, 260.0f, 300.0f, 300.0f);
        exitImage = new Sprite(R.drawable.exit_screen, "empty", 256.0f, 122.0f, 160.0f, 240.0f, 256.0f, 122.0f, 320.0f, 320.0f);
    }
}
