/*
 * Lists every stored profile by name in a scrollable list with dividers, and offers an add item in
 * the options menu. onCreate reads the fragment arguments and builds the ProfileRepo, and
 * onCreateView binds the list and the empty-state view. onResume queries the PROFILE table and
 * installs a fresh ProfileAdapter each time the fragment resumes. The loaded list is shared by the
 * fragment, the repo and the adapter, and each row view gets a ProfileClickListener built from the
 * adapter and its holder.
 */
package app.ui.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ProfileDao;
import app.db.task.ProfileRepo;
import app.prefs.Navigator;

import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Profile;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment of showing profile list.
 */
public class ProfileListFragment extends SettingsFragment {

    /**
     * Taken from the "action_type" argument; stays 0 when there are no arguments or the key is
     * absent.
     */
    public int actionType;
    public List<Profile> profiles;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ProfileRepo presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle b = getArguments();
        if (b != null) {
            actionType = b.getInt("action_type", 0);
        }
        presenter = new ProfileRepo(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));

        //divider
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        emptyView= v.findViewById(R.id.emptyView);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true marks the add item as handled; any other item returns false so other menu
        // handlers can still process it.
        if (id == R.id.menuAdd) {
            Navigator.startProfile(activity, null, 1);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the list is rebuilt from the database each time the fragment
        // comes back to the foreground.
        super.onResume();
        // load all profiles sorted by name
        ProfileDao profileDao = presenter.profileDao3;
        ArrayList<Profile> list = new ArrayList<>();
        // Reads all rows with no selection and no distinct filter, ordered by name ignoring case,
        // so "alice" sorts next to "Alice" rather than after every capitalised name.
        Cursor cursor = profileDao.database.query(false, "PROFILE", ProfileDao.COLUMNS, null, null, null, null,
                "name COLLATE NOCASE", null);
        // moveToFirst returns false on an empty table, which leaves the list empty without reading
        // any row.
        if (cursor.moveToFirst()) {
            do {
                list.add(profileDao.toProfile(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The same list object goes to the repo, the fragment field and the new adapter.
        presenter.profiles = list;
        profiles = list;
        ProfileAdapter adapter = new ProfileAdapter(profiles);
        recyclerView.setAdapter(adapter);
        // The placeholder is visible only when no profile was found.
        if(profiles.size()>0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static class ProfileViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;


        public ProfileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);

        }

    }

    public class ProfileAdapter extends RecyclerView.Adapter {

        /**
         * Reference to the enclosing fragment instance.
         */
        public final ProfileListFragment fragment = ProfileListFragment.this;
        public final List<Profile> profiles;

        public ProfileAdapter(List<Profile> profiles) {
            this.profiles = profiles;
        }

        @Override
        public int getItemCount() {
            return profiles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only ProfileViewHolder instances.
            ProfileViewHolder viewHolder = (ProfileViewHolder) holder;
            Profile p = profiles.get(position);
            viewHolder.nameView.setText(p.getName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false);
            ProfileViewHolder vh = new ProfileViewHolder(v);

            // Each row view gets its own listener, bound to this adapter and to this holder.
            v.setOnClickListener(new ProfileClickListener(this, vh));
            return vh;
        }


    }


}
