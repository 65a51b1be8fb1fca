/*
 * Follows the same flow as HolidayLoadTask, but for a HolidayRequestHandler. fetchData runs on a
 * worker thread under this class's static LOCK, and its map is kept in result. onPostExecute
 * dismisses the progress dialog and routes the map by its "serviceStatus". Closing the dialog
 * cancels the task, so neither handler callback runs.
 */
package app.holiday;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.dialog.ProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HolidayRequestTask extends AsyncTask<Void, Void, Void>
    implements DialogInterface.OnCancelListener {
  public static final Object LOCK = new Object();
  public final HolidayRequestHandler handler;
  public final WeakReference<Activity> activityRef;
  public ProgressDialog progressDialog;
  public Map<String, Object> result;

  public HolidayRequestTask(HolidayRequestHandler handler, Context context) {
    this.handler = handler;
    // Throws ClassCastException unless the context is an Activity.
    this.activityRef = new WeakReference<Activity>((Activity) context);
  }

  @Override
  public Void doInBackground(Void... args) {
    synchronized (LOCK) {
      result = handler.fetchData();
      return null;
    }
  }

  @Override
  public void onPreExecute() {
    if (activityRef != null
        && !activityRef.get().isFinishing()
        && !activityRef.get().isDestroyed()) {
      // The third argument is always false here, unlike HolidayLoadTask, which takes it from the
      // caller.
      progressDialog = ProgressDialog.show(activityRef.get(), null, false, this);
    }
    super.onPreExecute();
  }

  @Override
  public void onPostExecute(Void result) {
    if (!isCancelled()) {
      if (activityRef != null
          && !activityRef.get().isFinishing()
          && !activityRef.get().isDestroyed()) {
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
        // this.result is the field filled by doInBackground; the parameter of the same name is
        // always null.
        if ("1".equals((String) this.result.get("serviceStatus"))) {
          handler.onDataLoaded(this.result);
        } else {
          handler.showError(this.result);
        }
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
    cancel(true);
  }
}
