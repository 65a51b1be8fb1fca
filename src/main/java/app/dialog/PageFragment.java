/*
 * Base for list page fragments that picks up its host activity when it implements PageHost and
 * reads its page position from the arguments.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

public abstract class PageFragment extends Fragment implements AdapterView.OnItemClickListener {

    public PageHost host;
    public int position;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PageHost) {
            host = (PageHost) activity;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        // The stored value is offset by 1000, e.g. 1003 gives position 3; with no arguments the
        // position is 1000.
        position = bundle2 != null ? bundle2.getInt("page_position") - 1000 : 1000;
    }

    public interface PageHost {
    }

    public interface ActionListener {
        void onAction();
    }
}
