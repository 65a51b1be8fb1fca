package b.n.d;

import androidx.fragment.app.FragmentManager;

/** Minified name of androidx.fragment.app.BackStackRecord: new a_2(fm) = fm.beginTransaction(). */
public class a_2 extends e0 {
    public a_2(FragmentManager fragmentManager) {
        super(fragmentManager.beginTransaction());
    }
}
