/*
 * Base for list fragments that need their host: onAttach keeps the activity, and also keeps it as
 * callback when it implements FragmentHost; onActivityCreated derives pageIndex from the
 * arguments.
 */
package app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseListFragment extends SettingsFragment implements AdapterView.OnItemClickListener {

	public int pageIndex;
	public FragmentHost callback;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (AppCompatActivity) activity;
		// Attempts to get host.
		if (activity instanceof FragmentHost) {
			callback = (FragmentHost)activity;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// The 1000 offset is removed from "page_position", so 1003 gives pageIndex 3; with no
			// arguments the index is 1000.
			pageIndex = args.getInt("page_position")-1000;
		}else{pageIndex = 1000;}
	}

	public interface Reloadable {
		void reload();
	}

	public interface FragmentHost {
	}
}
