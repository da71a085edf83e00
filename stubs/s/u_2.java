package s;

import android.view.View;
import android.view.Window;

/** Stand-in for androidx WindowCompat, on the platform Window (API 30+). */
public final class u_2 {
    /** setDecorFitsSystemWindows */
    public static void b(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }

    /** getInsetsController */
    public static e0_2 a(Window window, View view) {
        return new e0_2(window.getInsetsController());
    }
}
