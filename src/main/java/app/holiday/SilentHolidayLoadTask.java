/*
 * Runs a HolidayLoadable with no dialog and no activity check. loadData runs on a worker thread
 * under this class's own static LOCK, then onLoadFinished runs on the UI thread unless the task
 * was cancelled.
 */
package app.holiday;

import android.os.AsyncTask;

public class SilentHolidayLoadTask extends AsyncTask<Void, Void, Void> {
  public static final Object LOCK = new Object();
  public final HolidayLoadable task;

  public SilentHolidayLoadTask(HolidayLoadable task) {
    this.task = task;
  }

  @Override
  public Void doInBackground(Void... args) {
    synchronized (LOCK) {
      task.loadData();
      return null;
    }
  }

  @Override
  public void onPostExecute(Void result) {
    if (!isCancelled()) {
      task.onLoadFinished();
    }
  }
}
