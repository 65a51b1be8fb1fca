/*
 * Clicking this clears the filter held by the working-hour fragment's dbHelper, then reloads that
 * fragment's data.
 */
package app.ui.fragment;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final WorkingHourFragment form;

    public ActionClickListener(WorkingHourFragment form) {
        this.form = form;
    }

    @Override
    public void onClick(View v) {
        form.dbHelper.clearFilter();
        form.loadData();
    }
}
