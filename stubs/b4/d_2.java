package b4;

/** Stand-in for com.google.android.gms.tasks.OnFailureListener. */
public interface d_2 {
    void d(Exception e);
}
