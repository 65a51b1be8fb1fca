/*
 * Base for requests run by HolidayRequestTask. fetchData runs on the worker thread and returns the
 * result map; onDataLoaded receives it when "serviceStatus" is "1", and showError receives it
 * otherwise.
 */
package app.holiday;

import android.content.Context;
import android.widget.Toast;

import app.resources2.StringResourceIds;

import java.util.Map;

public abstract class HolidayRequestHandler {

  public final Context context;

  public HolidayRequestHandler(Context context) {
    this.context = context;
  }

  public abstract Map<String, Object> fetchData();

  public abstract void onDataLoaded(Map<String, Object> data);

  public void showError(Map<String, Object> data) {
    Toast.makeText(context, StringResourceIds.errorServer, Toast.LENGTH_LONG).show();
  }
}
