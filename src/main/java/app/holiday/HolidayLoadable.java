/*
 * Callback pair for the load tasks: loadData runs on a worker thread, then onLoadFinished runs on
 * the UI thread.
 */
package app.holiday;

public interface HolidayLoadable {
  void onLoadFinished();

  void loadData();
}
