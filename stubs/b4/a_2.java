package b4;

/** Stand-in for com.google.android.gms.tasks.Continuation. */
public interface a_2<T, R> {
    R a(g_2<T> task) throws Exception;
}
