package b4;

/** Stand-in for com.google.android.gms.tasks.OnSuccessListener. */
public interface e_2<T> {
    void a(T result);
}
