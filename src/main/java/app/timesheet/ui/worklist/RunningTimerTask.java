/*
 * Timer job that refreshes one running entry's elapsed-time text, using the punch state cached in
 * TimeListAdapter.
 */
package app.timesheet.ui.worklist;

import java.util.Calendar;
import java.util.TimerTask;

public class RunningTimerTask extends TimerTask {

    public final TimeListAdapter adapter;
    public final TimeListAdapter.TimeViewHolder holder;

    public RunningTimerTask(TimeListAdapter adapter, TimeListAdapter.TimeViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Timer tasks run on the timer's thread, so the view update is posted to the activity's UI
        // thread.
        adapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                // Elapsed time is now minus the punch start plus the stored duration, for example
                // 330000 + 60000 = 390000 ms, shown as "0:06:30".
                long d = (adapter.currentTimeMillis - adapter.punchStartTime + adapter.punchDurationMillis);
                holder.runningText.setText(
                        adapter.timeFormat.format(d));
            }
        });
    }

}
