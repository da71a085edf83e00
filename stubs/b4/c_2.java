package b4;

/** Stand-in for com.google.android.gms.tasks.OnCompleteListener. */
public interface c_2<T> {
    void a(g_2<T> task);
}
