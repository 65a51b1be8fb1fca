/*
 * Lists every project and filters the list by name as the user types, with a menu item that opens
 * the project editor. Each onResume reloads all rows of the PROJECT table sorted
 * case-insensitively by name and attaches each project's client. The list is stored in the repo
 * and in allProjects, and visibleProjects is rebuilt as a separate copy. The search listener
 * refills visibleProjects from allProjects and installs a new ProjectAdapter. The adapter and
 * ProjectItemClickListener read visibleProjects and actionType back through the fragment, so a tap
 * always acts on the list currently shown.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ProjectDao;
import app.db.task.ProjectRepo;

import com.dormevo.timesheet.ProjectAddActivity;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProjectListFragment extends SettingsFragment {

    /**
     * Taken from the "action_type" argument, 0 when absent. ProjectItemClickListener treats 4 as
     * "pick a project and return it" and any other value as "open the editor".
     */
    public int actionType;
    public Bundle arguments;
    public ProjectRepo projectService;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public View rootView;
    /**
     * allProjects holds the full sorted list. visibleProjects is the filtered list on screen and a
     * separate ArrayList, so clearing it during a search never empties allProjects.
     */
    public List<Project> allProjects;
    public List<Project> visibleProjects;
    public SearchView searchView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        arguments = getArguments();
        if (arguments != null) {
            actionType = arguments.getInt("action_type", 0);
        }

        projectService = new ProjectRepo(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_search, menu);
        MenuItem myActionMenuItem = menu.findItem(R.id.menuSearch);
        // Kept in a field so onResume can collapse it when the fragment returns to the screen.
        searchView = (SearchView) myActionMenuItem.getActionView();

        searchView.setQueryHint(getString(R.string.menuSearch));
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String s) {
                        // The visible list is rebuilt from scratch on every keystroke. An empty
                        // query restores every project.
                        visibleProjects.clear();
                        if ("".equals(s)) {
                            visibleProjects.addAll(allProjects);
                        } else {
                            // Pattern.quote makes the query match literally, so "." or "(" match
                            // only themselves. find() matches anywhere in the name, ignoring case,
                            // so "app" matches both "My App" and "Apple".
                            Pattern pattern = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);
                            for (Project project : allProjects) {
                                Matcher matcher1 = pattern.matcher(project.getName());
                                if (matcher1.find()) {
                                    visibleProjects.add(project);
                                }
                            }
                        }
                        // A fresh adapter is installed instead of notifying the old one. The click
                        // listener still reaches the same visibleProjects through the fragment.
                        ProjectAdapter adapter = new ProjectAdapter(visibleProjects);
                        recyclerView.setAdapter(adapter);
                        // The empty view appears only when the filter leaves no project.
                        if (visibleProjects.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return true;
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        emptyView = rootView.findViewById(R.id.emptyView);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the editor in add mode (action_type 1) without asking for a result. The new
        // project shows up because onResume reloads the list when this fragment returns.
        if (id == R.id.menuAdd) {
            Context context = activity;
            Bundle extras = new Bundle();
            extras.putInt("action_type", 1);
            Intent intent = new Intent();
            intent.setClass(context, ProjectAddActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(extras);
            context.startActivity(intent);
            return true;
        }

        // Returning false leaves every other menu item to be handled elsewhere.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The search view is collapsed so an old query is not left in the field over the full list
        // loaded below.
        if (searchView != null) {
            searchView.onActionViewCollapsed();
        }

        // Load all projects sorted by name, each with its client.
        ProjectDao projectDao = projectService.projectDao;
        ArrayList<Project> projects = new ArrayList<>();
        // Not distinct, all ProjectDao.COLUMNS, no selection, grouping, having or limit. Rows are
        // ordered by name ignoring case, so "alpha" comes before "Beta".
        Cursor cursor = projectDao.db.query(false, "PROJECT", ProjectDao.COLUMNS, null, null, null, null,
                "name COLLATE NOCASE", null);
        // On an empty table moveToFirst returns false and the list stays empty, which later shows
        // the empty view.
        if (cursor.moveToFirst()) {
            do {
                projects.add(projectDao.toProject(cursor));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the client lookups, so only one query is open at a time.
        cursor.close();
        projectService.projects = projects;
        for (Project project : projects) {
            // One client lookup per project. When no client is attached, the bind step hides the
            // client line.
            project.setClient(projectService.clientDao.getClient(project.getClientUid()));
        }

        allProjects = projectService.projects;
        // A copy, so search filtering changes only what is shown and never the loaded list.
        visibleProjects = new ArrayList<Project>();
        visibleProjects.addAll(allProjects);
        ProjectAdapter adapter = new ProjectAdapter(visibleProjects);
        recyclerView.setAdapter(adapter);

        if (visibleProjects.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner class, so it can read the fragment's resources and formatter and expose the
     * fragment to ProjectItemClickListener.
     */
    public class ProjectAdapter extends RecyclerView.Adapter {

        // Host fragment, read by the item click listener.
        public final ProjectListFragment fragment = ProjectListFragment.this;
        /**
         * Indexed directly by a project's otType. Type 0 never reads the array because that label
         * is hidden.
         */
        public final String[] overtimeTypes;
        public final List<Project> projects;

        public ProjectAdapter(List<Project> projects) {
            this.projects = projects;
            overtimeTypes = resources.getStringArray(R.array.otType);
        }

        @Override
        public int getItemCount() {
            return projects.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProjectViewHolder viewHolder = (ProjectViewHolder) holder;
            Project ts = projects.get(position);

            viewHolder.nameView.setText(ts.getName());

            // A color of 0 uses the default text color.
            if (ts.getColor() != 0) {
                viewHolder.nameView.setTextColor(ts.getColor());
            } else {
                // Rows are recycled, so the default colors must be restored here. Without this, a
                // row that once showed a colored project would keep that color.
                viewHolder.nameView.setTextColor(viewHolder.defaultNameColors);
            }

            // The price text comes from the formatter inherited by the fragment.
            viewHolder.priceView.setText(formatter.format(ts.getPrice()));

            if (ts.getClient() != null) {
                viewHolder.clientView.setText(ts.getClient().getName());
                viewHolder.clientView.setVisibility(View.VISIBLE);
            } else {
                // Clearing the text stops a recycled row from keeping an earlier project's client
                // name.
                viewHolder.clientView.setText("");
                viewHolder.clientView.setVisibility(View.GONE);
            }

            if (ts.getOtType() != 0) {
                // otType is used as the array index, so otType 2 shows overtimeTypes[2].
                viewHolder.overtimeView.setText(overtimeTypes[ts.getOtType()]);
                viewHolder.overtimeView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.overtimeView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.adapter_list_item, group, false);
            ProjectViewHolder viewHolder = new ProjectViewHolder(view);
            // One listener per created holder. It resolves the row position only when tapped, so
            // it stays correct after the holder is rebound.
            view.setOnClickListener(new ProjectItemClickListener(this, viewHolder));
            return viewHolder;
        }
    }

    public static class ProjectViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView priceView;
        public final TextView clientView;
        public final TextView overtimeView;
        /**
         * Captured from the inflated layout before any project color is applied, so it always
         * holds the layout's own default.
         */
        private final ColorStateList defaultNameColors;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.valName);
            defaultNameColors = nameView.getTextColors();
            priceView = itemView.findViewById(R.id.valPrice);
            clientView = itemView.findViewById(R.id.tv_client_name);
            overtimeView = itemView.findViewById(R.id.tv_overtime);
        }
    }

}
