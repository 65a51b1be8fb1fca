package b.n.d;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/** Minified name of androidx.fragment.app.FragmentStatePagerAdapter (fragment 1.3.6). */
public abstract class c0 extends FragmentStatePagerAdapter {
    @SuppressWarnings("deprecation")
    public c0(FragmentManager fm) {
        super(fm);
    }
}
