package b4;

/** Stand-in for com.google.android.gms.tasks.TaskCompletionSource. */
public class h_2<T> {
    private final g_2<T> task = new g_2<T>();

    /** setResult */
    public void c(T result) {
        task.complete(result, null);
    }

    /** setException */
    public void b(Exception e) {
        task.complete(null, e);
    }

    /** getTask */
    public g_2<T> a() {
        return task;
    }
}
