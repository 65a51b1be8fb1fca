/*
 * Gives settings list adapters a shared inflater, resources and CurrencyFormatter, plus date and
 * time patterns read once from the default shared preferences when the adapter is built. Later
 * preference changes are not seen by an existing adapter. Subclasses supply the BaseAdapter
 * methods.
 */
package app.resources.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import app.common.CurrencyFormatter;

public abstract class BaseSettingsAdapter extends BaseAdapter {

  public LayoutInflater inflater;
  public Resources resources;
  public CurrencyFormatter currencyFormatter;
  public String dateFormat;
  public String timeFormat;

  public BaseSettingsAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    resources = context.getResources();
    PreferenceManager.getDefaultSharedPreferences(context);
    currencyFormatter = new CurrencyFormatter(context);
    context.getResources();
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    String datePattern = sharedPrefs.getString("prefDateFormat", "yyyy-MM-dd");
    dateFormat = datePattern;
    boolean use24Hour = sharedPrefs.getBoolean("prefTimeFormat", false);
    // A prefTimeFormat of false picks the 12-hour pattern, so 14:05 shows as 2:05 PM; true gives
    // 14:05.
    if (!use24Hour) {
      timeFormat = "h:mm a";
    } else {
      timeFormat = "HH:mm";
    }
  }
}
