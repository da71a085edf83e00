package s;

import android.view.WindowInsets;

/** Stand-in for androidx WindowInsetsCompat. */
public final class x_2 {
    /** WindowInsetsCompat.Type, with the platform's type masks. */
    public static final class m_2 {
        /** navigationBars */
        public static int b() {
            return WindowInsets.Type.navigationBars();
        }

        /** statusBars */
        public static int c() {
            return WindowInsets.Type.statusBars();
        }
    }
}
