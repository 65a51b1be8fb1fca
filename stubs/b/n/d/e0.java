package b.n.d;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/** Minified name of androidx.fragment.app.FragmentTransaction (fragment 1.3.6): hands on to a real transaction. */
public abstract class e0 {
    public final FragmentTransaction a;

    protected e0(FragmentTransaction transaction) {
        this.a = transaction;
    }

    /** replace */
    public e0 h(int containerViewId, Fragment fragment) {
        a.replace(containerViewId, fragment);
        return this;
    }

    /** commit */
    public int d() {
        return a.commit();
    }
}
