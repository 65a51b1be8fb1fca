/*
 * Handles a tap on one project row by taking the project at the holder's current adapter position
 * in the fragment's visible list. If the fragment's action type is 4, the project goes back to the
 * calling activity as an OK result and that activity finishes. Otherwise it opens
 * ProjectAddActivity for that project's uid with action type 2 and waits for a result under
 * request code 4.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.dormevo.timesheet.ProjectAddActivity;
import com.dormevo.timesheet.bean.Project;

public class ProjectItemClickListener implements View.OnClickListener {
    public final ProjectListFragment.ProjectAdapter adapter;
    public final ProjectListFragment.ProjectViewHolder holder;

    public ProjectItemClickListener(ProjectListFragment.ProjectAdapter adapter, ProjectListFragment.ProjectViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The position is read when the tap happens, not when the row is bound, so it indexes
        // visibleProjects as filtered at that moment.
        Project ts = adapter.fragment.visibleProjects.get(holder.getAdapterPosition());
        if (4 == adapter.fragment.actionType) {
            Intent intent = new Intent();
            intent.putExtra("project", ts);
            adapter.fragment.activity.setResult(Activity.RESULT_OK, intent);
            adapter.fragment.activity.finish();
        } else {
            ComponentActivity activity = adapter.fragment.activity;

            String uid = ts.getUid();
            Bundle extras = new Bundle();
            extras.putInt("action_type", 2);
            extras.putString("tranxUid", uid);

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(activity, ProjectAddActivity.class);
            intent.putExtras(extras);
            activity.startActivityForResult(intent, 4);
        }
    }
}
