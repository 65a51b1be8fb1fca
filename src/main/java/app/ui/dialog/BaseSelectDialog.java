/*
 * Common base for the selection dialogs. On construction it creates the BasePrefs and
 * AppPreferences wrappers, reads several preferences and stores one string in currencySign, which
 * subclasses read after super() returns.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.common.BasePrefs;
import app.dialog.BaseDialog;
import app.prefs.AppPreferences;

public abstract class BaseSelectDialog extends BaseDialog {
    /**
     * Preference wrapper built from the context; its sharedPreferences and getters are read during
     * construction.
     */
    public BasePrefs settings;
    public AppPreferences helper;
    public String currencySign;

    public BaseSelectDialog(Context context) {
        super(context);
        PreferenceManager.getDefaultSharedPreferences(context);
        settings = new BasePrefs(context);
        helper = new AppPreferences(context);
        context.getResources();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int amountFormatIndex = pref.getInt("prefAmountFormatType", 0);
        int decimalPlaceDefaultValue = 2;
        int decimalPlaceValue = pref.getInt("prefDecimalPlace", decimalPlaceDefaultValue);
        String currencySignValue = pref.getString("prefCurrencySign", "$");
        String currencyCode = settings.sharedPreferences.getString("prefCurrencyCode", "USD");
        // currencySign is assigned the value of settings.getDateFormat(). WorkingDayDialog passes
        // it to AppUtils.toShortDateFormat.
        currencySign = settings.getDateFormat();

        settings.getDateTimePattern();
        settings.getTimePattern();

        settings.getFirstDayOfWeek();

    }
}
