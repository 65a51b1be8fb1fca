// Stand-in for the minified name d.e.a.b.m.g_2 = com.google.android.gms.tasks.Task (play-services-tasks is served:
// this wraps a real Task and hands every call on to it).
package d.e.a.b.m;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public class g_2<T> {
    public final Task<T> task;

    public g_2(Task<T> task) {
        this.task = task;
    }

    /** addOnCompleteListener(Activity, OnCompleteListener) */
    public g_2<T> b(Activity activity, final c_2<T> listener) {
        task.addOnCompleteListener(activity, t -> listener.a(g_2.this));
        return this;
    }

    /** continueWithTask(Executor, Continuation) */
    public <R> g_2<R> i(Executor executor, Continuation<T, Task<R>> continuation) {
        return new g_2<>(task.continueWithTask(executor, continuation));
    }

    /** onSuccessTask(SuccessContinuation) */
    public <R> g_2<R> p(SuccessContinuation<T, R> continuation) {
        return new g_2<>(task.onSuccessTask(continuation));
    }

    /** onSuccessTask(Executor, SuccessContinuation) */
    public <R> g_2<R> q(Executor executor, SuccessContinuation<T, R> continuation) {
        return new g_2<>(task.onSuccessTask(executor, continuation));
    }

    /** getResult() */
    public T k() {
        return task.getResult();
    }

    /** isSuccessful() */
    public boolean o() {
        return task.isSuccessful();
    }
}
