/*
 * Callback that TimeSetListener calls with the picked time as an "HH:mm" string.
 */
package app.common;

public interface TimeSelectListener {
    void onTimeSelected(String time);
}
