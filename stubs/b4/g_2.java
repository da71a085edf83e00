package b4;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play services Task (com.google.android.gms.tasks.Task): a result or a failure
 * set once; listeners added before completion run when it completes, later ones run at once.
 */
public class g_2<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    void complete(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        for (Runnable r : pending) {
            r.run();
        }
        pending.clear();
    }

    private void whenComplete(Runnable r) {
        if (complete) {
            r.run();
        } else {
            pending.add(r);
        }
    }

    /** addOnCompleteListener */
    public g_2<T> b(final c_2<T> listener) {
        whenComplete(new Runnable() {
            public void run() {
                listener.a(g_2.this);
            }
        });
        return this;
    }

    /** addOnFailureListener */
    public g_2<T> d(final d_2 listener) {
        whenComplete(new Runnable() {
            public void run() {
                if (exception != null) {
                    listener.d(exception);
                }
            }
        });
        return this;
    }

    /** addOnSuccessListener */
    public g_2<T> f(final e_2<? super T> listener) {
        whenComplete(new Runnable() {
            public void run() {
                if (exception == null) {
                    listener.a(result);
                }
            }
        });
        return this;
    }

    /** continueWith */
    public <R> g_2<R> h(final a_2<T, R> continuation) {
        final g_2<R> next = new g_2<R>();
        whenComplete(new Runnable() {
            public void run() {
                try {
                    next.complete(continuation.a(g_2.this), null);
                } catch (Exception e) {
                    next.complete(null, e);
                }
            }
        });
        return next;
    }

    /** continueWithTask */
    public <R> g_2<R> j(final a_2<T, g_2<R>> continuation) {
        final g_2<R> next = new g_2<R>();
        whenComplete(new Runnable() {
            public void run() {
                g_2<R> task;
                try {
                    task = continuation.a(g_2.this);
                } catch (Exception e) {
                    next.complete(null, e);
                    return;
                }
                if (task == null) {
                    next.complete(null, new NullPointerException("Continuation returned null"));
                    return;
                }
                task.b(new c_2<R>() {
                    public void a(g_2<R> done) {
                        next.complete(done.result, done.exception);
                    }
                });
            }
        });
        return next;
    }

    /** getResult */
    public T m() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    /** getResult(Class): throws the failure itself when it is of that type */
    public <X extends Throwable> T n(Class<X> type) throws X {
        if (type.isInstance(exception)) {
            throw type.cast(exception);
        }
        return m();
    }

    /** isSuccessful */
    public boolean q() {
        return complete && exception == null;
    }
}
