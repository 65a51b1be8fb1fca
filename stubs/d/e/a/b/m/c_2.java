// Stand-in for the minified name d.e.a.b.m.c_2 = com.google.android.gms.tasks.OnCompleteListener (a = onComplete).
package d.e.a.b.m;

public interface c_2<T> {
    void a(g_2<T> task);
}
