package s;

import android.view.WindowInsetsController;

/** Stand-in for androidx WindowInsetsControllerCompat, on the platform WindowInsetsController. */
public final class e0_2 {
    private final WindowInsetsController controller;

    e0_2(WindowInsetsController controller) {
        this.controller = controller;
    }

    /** hide */
    public void a(int types) {
        controller.hide(types);
    }

    /** setSystemBarsBehavior */
    public void b(int behavior) {
        controller.setSystemBarsBehavior(behavior);
    }
}
