/*
 * Runs a HolidayLoadable off the UI thread. onPreExecute shows a progress dialog on the activity.
 * doInBackground calls loadData under a lock shared by every instance of this class. onPostExecute
 * then dismisses the dialog and calls onLoadFinished on the UI thread. Cancelling the dialog
 * cancels the task, after which onCancelled closes the dialog and onLoadFinished is not called.
 */
package app.holiday;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.dialog.ProgressDialog;

import java.lang.ref.WeakReference;

public class HolidayLoadTask extends AsyncTask<Void, Void, Void>
    implements DialogInterface.OnCancelListener {
  public static final Object LOCK = new Object();
  public final HolidayLoadable task;
  public final WeakReference<Activity> activityRef;
  public final boolean showProgress;
  public ProgressDialog progressDialog;

  public HolidayLoadTask(HolidayLoadable task, Context context, boolean showProgress) {
    this.task = task;
    // The context must be an Activity, otherwise this cast throws ClassCastException.
    this.activityRef = new WeakReference<Activity>((Activity) context);
    this.showProgress = showProgress;
  }

  @Override
  public Void doInBackground(Void... args) {
    // LOCK is static, so loads started by separate instances of this class run one at a time.
    synchronized (LOCK) {
      task.loadData();
      return null;
    }
  }

  @Override
  public void onPreExecute() {
    if (this.activityRef != null
        && !this.activityRef.get().isFinishing()
        && !this.activityRef.get().isDestroyed()) {
      progressDialog = ProgressDialog.show(activityRef.get(), null, showProgress, this);
    }
    super.onPreExecute();
  }

  @Override
  public void onPostExecute(Void result) {
    if (!isCancelled()) {
      if (this.activityRef != null
          && !this.activityRef.get().isFinishing()
          && !this.activityRef.get().isDestroyed()) {
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        task.onLoadFinished();
      }
    }
  }

  @Override
  public void onCancelled() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    super.onCancelled();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // cancel(true) also interrupts the worker thread if loadData is still running, and AsyncTask
    // then calls onCancelled instead of onPostExecute.
    cancel(true);
  }
}
