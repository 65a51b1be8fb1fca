/*
 * Handles a click on a profile row by looking up the profile at the holder's current adapter
 * position. When the owning fragment's actionType is 6, it returns that profile to the caller as
 * an OK result under "profile" and finishes the activity. Otherwise it opens the profile through
 * Navigator with request code 2.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.prefs.Navigator;

import com.dormevo.timesheet.bean.Profile;

public class ProfileClickListener implements View.OnClickListener {

    public final ProfileListFragment.ProfileViewHolder holder;
    public final ProfileListFragment.ProfileAdapter adapter;

    public ProfileClickListener(ProfileListFragment.ProfileAdapter adapter,
                                ProfileListFragment.ProfileViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        Profile profile = adapter.profiles.get(pos);
        if (6 ==
                adapter.fragment.actionType) {
            Intent intent = new Intent();
            intent.putExtra("profile", profile);
            adapter.fragment.activity.setResult(Activity.RESULT_OK,
                    intent);
            adapter.fragment.activity.finish();
        } else {
            Navigator.startProfile(adapter.fragment.activity, profile, 2);
        }
    }
}
