/*
 * Reads and writes the app's settings in the SharedPreferences inherited from AccountPrefs. It
 * turns stored strings, booleans and numbers into beans such as Filter, Time and InvoiceFieldName,
 * and falls back to built-in defaults or localized string resources when a key is absent.
 * getFilter and clearFilter work on the same eight keys, and getDefaultTime and saveDefaultTime
 * work on the same nine, so a clear or a save is seen by the next read. Writes go through commit,
 * so they are on disk when the method returns. Most methods after saveDefaultTime are one-line
 * aliases that forward to getters here or in AccountPrefs, so callers can use either name.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.AccountPrefs;
import app.database.ClientDao;
import app.database.DaoManager;
import app.util.DateUtil;
import com.dormevo.timesheet.R;
import com.dormevo.timesheet.bean.Filter;
import com.dormevo.timesheet.bean.Invoice;
import com.dormevo.timesheet.bean.InvoiceFieldName;
import com.dormevo.timesheet.bean.Time;

import java.util.HashSet;
import java.util.Set;

public class AppPreferences extends AccountPrefs {

    /** The same preferences as BasePrefs.preferences. */
    public final SharedPreferences settings;


    public AppPreferences(Context context) {
        super(context);
        settings = preferences;
    }

    /**
     * Returns an empty string when no default client has been saved; saveDefaultTime writes this
     * key.
     */
    public String getDefaultClientUid() {
        return preferences.getString(Time.prefClientUid, "");
    }

    /**
     * When the key is absent this returns a new empty HashSet. Otherwise it returns the set held
     * by SharedPreferences, which callers are not meant to modify in place.
     */
    public Set<String> getExportData() {
        return preferences.getStringSet("prefExportData", new HashSet<String>());
    }

    /**
     * The id and name lists come back as stored strings, empty when unset. The four status flags
     * default to true, so an unset or cleared filter has every status flag on.
     */
    public Filter getFilter() {
        Filter filter = new Filter();
        filter.setClientUids(preferences.getString(Filter.prefClientUids, ""));
        filter.setProjectUids(preferences.getString(Filter.prefProjectUids, ""));
        filter.setExpenseNames(preferences.getString(Filter.prefExpenseNames, ""));
        filter.setTagUids(preferences.getString(Filter.prefTagUids, ""));
        filter.setOpen(preferences.getBoolean(Filter.prefOpen, true));
        filter.setFollowUp(preferences.getBoolean(Filter.prefFollowUp, true));
        filter.setInvoiced(preferences.getBoolean(Filter.prefInvoiced, true));
        filter.setPaid(preferences.getBoolean(Filter.prefPaid, true));
        return filter;
    }

    /**
     * Each label is the user's saved text or, if that key was never saved, the localized default
     * string. A saved empty string is returned as it is, because the default applies only to
     * absent keys.
     */
    public InvoiceFieldName getInvoiceFieldNames() {

        InvoiceFieldName invoiceFieldName = new InvoiceFieldName();
        invoiceFieldName.setTitle(
                preferences.getString(
                        "prefInvoiceFieldTitle",
                        context.getString(R.string.invoice)));

        invoiceFieldName.setClient(
                preferences.getString(
                        "prefInvoiceFieldClient",
                        context.getString(R.string.lbBillTo)));

        invoiceFieldName.setInvoiceNum(
                preferences.getString(
                        "prefInvoiceFieldInvoiceNum",
                        context.getString(R.string.lbInvoiceNum)));

        invoiceFieldName.setInvoiceDate(
                preferences.getString(
                        "prefInvoiceFieldInvoiceDate",
                        context.getString(R.string.lbInvoiceDate)));

        invoiceFieldName.setDueDate(
                preferences.getString(
                        "prefInvoiceFieldDueDate",
                        context.getString(R.string.lbDueDate)));

        invoiceFieldName.setTotal(
                preferences.getString(
                        "prefInvoiceFieldTotal",
                        context.getString(R.string.lbTotal)));
        invoiceFieldName.setSubtotal(
                preferences.getString(
                        "prefInvoiceFieldSubtotal",
                        context.getString(R.string.lbSubtotal)));
        invoiceFieldName.setDiscount(
                preferences.getString(
                        "prefInvoiceFieldDiscount",
                        context.getString(R.string.discount)));

        invoiceFieldName.setTaxNum(
                preferences.getString(
                        "prefInvoiceFieldTaxNum",
                        context.getString(R.string.lbTaxNum)));

        invoiceFieldName.setPaid(
                preferences.getString(
                        "prefInvoiceFieldPaid",
                        context.getString(R.string.paid)));

        invoiceFieldName.setTotalDue(
                preferences.getString(
                        "prefInvoiceFieldTotalDue",
                        context.getString(R.string.lbUnpaid)));

        invoiceFieldName.setComment(
                preferences.getString(
                        "prefInvoiceFieldComment",
                        context.getString(R.string.lbNote)));

        invoiceFieldName.setPaymentDetail(
                preferences.getString(
                        "prefInvoiceFieldPaymentDetail",
                        context.getString(R.string.lbPaymentDetail)));

        return invoiceFieldName;
    }

    public Set<String> getInvoiceData() {
        return preferences.getStringSet("prefInvoiceData", new HashSet<String>());
    }

    public String getInvoiceRemark() {
        return preferences.getString("prefInvoiceRemark", "");
    }

    public String getMileageUnit()
    {
        // The unit is stored as a numeric string and parsed here. A stored 0 or an absent key
        // gives the miles label, and any other number gives the kilometers label; for example, "1"
        // gives kilometers. A non-numeric stored value makes parseInt throw NumberFormatException.
        int mileageUnit = Integer.parseInt(preferences.getString("prefMileageUnit", "0"));
        if (mileageUnit == 0) {
            return context.getString(R.string.lbMiles);
        } else {
            return context.getString(R.string.lbKilometers);
        }
    }

    public String getProjectUid() {
        return preferences.getString(Time.prefProjectUid, "");
    }

    public String getInvoiceEmailSubject() {
        String subject = preferences.getString(
                "prefSubjectEmailInvoice", "");
        // Unlike the invoice field labels, an empty saved subject also falls back. Both "" and an
        // absent key give the invoice string, then " - ", then the app name.
        if (TextUtils.isEmpty(subject)) {
            subject = resources.getString(R.string.invoice) + " - "
                    + resources.getString(R.string.app_name);
        }
        return subject;
    }

    public int getSuggestionSort() {
        return preferences.getInt("prefSuggestionSort", 0);
    }

    public String getTaxName() {
        return preferences.getString(Invoice.prefTaxName, "");
    }

    public String getTaxNum() {
        return preferences.getString("preTaxNum", "");
    }

    public double getTaxRate() {
        // The rate is stored as a float and widened to double, so 0.1f comes back as
        // 0.10000000149011612 rather than 0.1.
        return preferences.getFloat(Invoice.prefTaxRate, 0f);
    }

    /**
     * Builds a Time from the same keys that saveDefaultTime writes. The three money values are
     * stored as strings and parsed with AppUtils.parseDoubleOrZero. On a first run the defaults
     * are 09:00 to 17:00, zero breaks and "0" amounts.
     */
    public Time getDefaultTime() {
        Time time = new Time();
        time.setClientUid(getDefaultClientUid());
        time.setProjectUid(getProjectUid());
        time.setAmountPerhour(
                AppUtils.parseDoubleOrZero(
                        preferences.getString(Time.prefAmountPerhour, "0")));
        time.setBonusRate(
                AppUtils.parseDoubleOrZero(
                        preferences.getString(Time.prefBonusRate, "0")));
        // The flat-rate key feeds the Time amount, and saveDefaultTime writes getAmount back under
        // the same key.
        time.setAmount(
                AppUtils.parseDoubleOrZero(
                        preferences.getString(Time.prefFlatRate, "0")));
        time.setNotes(preferences.getString(Time.prefNotes, ""));
        time.setBreaks(preferences.getInt(Time.prefBreaks, 0));
        time.setTime1(preferences.getString(Time.prefStartTime, "09:00"));
        time.setTime2(preferences.getString(Time.prefEndTime, "17:00"));
        return time;
    }

    public boolean isTaxEnabled() {
        // Tax counts as enabled when the setting was never stored.
        return preferences.getBoolean(Invoice.prefTaxEnable, true);
    }

    /**
     * Remove filter settings.
     */
    public void clearFilter() {
        // Removing the keys, rather than writing default values, lets getFilter supply its own
        // defaults: empty strings and every flag true.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(Filter.prefClientUids);
        editor.remove(Filter.prefProjectUids);
        editor.remove(Filter.prefExpenseNames);
        editor.remove(Filter.prefTagUids);

        editor.remove(Filter.prefOpen);
        editor.remove(Filter.prefFollowUp);
        editor.remove(Filter.prefInvoiced);
        editor.remove(Filter.prefPaid);

        editor.commit();
    }

    /**
     * Save default time into preference.
     *
     * @param time Time entity
     */
    public void saveDefaultTime(Time time) {
        // Numbers are written as strings by concatenation; for example, an hourly amount of 25.0
        // is stored as "25.0", which getDefaultTime parses back. Breaks is the only value stored
        // as an int. time must not be null. A null string value acts as a removal in
        // SharedPreferences, so the next read gets that key's default.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(
                Time.prefClientUid,
                time.getClientUid());

        editor.putString(
                Time.prefProjectUid,
                time.getProjectUid());

        editor.putString(Time.prefAmountPerhour,
                time.getAmountPerhour() + "");

        editor.putString(Time.prefBonusRate,
                time.getBonusRate() + "");

        editor.putString(Time.prefFlatRate,
                time.getAmount() + "");

        editor.putString(Time.prefNotes,
                time.getNotes());

        editor.putInt(Time.prefBreaks,
                time.getBreaks());

        editor.putString(Time.prefStartTime,
                time.getTime1());

        editor.putString(Time.prefEndTime,
                time.getTime2());

        editor.commit();
    }

    // The getters below are the names other classes read these settings under.

    /** Holiday country chosen in the settings. */
    public String getAccountUid() {
        // Returns exactly what getHolidayCountry returns.
        return getChosenHoliday();
    }

    public String getHolidayCountry() {
        return getChosenHoliday();
    }

    /**
     * getHolidayLanguage and getLanguageId both return the same language value from AccountPrefs.
     */
    public int getHolidayLanguage() {
        return getLanguage();
    }

    public int getLanguageId() {
        return getLanguage();
    }

    public int getDecimalDigits() {
        return getDecimalPlace();
    }

    /**
     * Returns the decimal place setting, the same int that getDecimalDigits returns.
     */
    public int getDatabase() {
        return getDecimalPlace();
    }

    /**
     * getEmail and getUserEmail both return the login email.
     */
    public String getEmail() {
        return getLoginEmail();
    }

    public String getUserEmail() {
        return getLoginEmail();
    }

    public String getUserName() {
        return getLoginName();
    }

    public long getUserId() {
        return getAccountId();
    }

    public ClientDao getClientDao() {
        // Creates a new DaoManager on every call, so no manager instance is kept by this object.
        return new DaoManager().getClientDao();
    }

    public InvoiceFieldName getInvoiceFieldName() {
        return getInvoiceFieldNames();
    }

    public String getInvoiceTaxName() {
        return getTaxName();
    }

    public double getInvoiceTaxRate() {
        return getTaxRate();
    }

    public boolean isTaxEnable() {
        return isTaxEnabled();
    }

    /** Short date pattern of the date format, used for period labels. */
    public String getPeriodSetting() {
        // Converts the stored date format into its short pattern through AppUtils, using this
        // object's resources.
        return AppUtils.toShortDateFormat(resources, getDateFormat());
    }

    /** Start of the current week. */
    public String getStartOfWeek() {
        // The date is computed by DateUtil on each call from the first-day-of-week setting; it is
        // not stored.
        return DateUtil.weekStartDate(getFirstDayOfWeek());
    }

    public String getSemiMonthFirstDay() {
        return getFirstSemiMonth();
    }

    public String getSemiMonthSecondDay() {
        return getSecondSemiMonth();
    }

    public int getSortOrder() {
        return getSuggestionSort();
    }

    public String getSubjectEmailInvoice() {
        return getInvoiceEmailSubject();
    }

    public Time newTime() {
        return getDefaultTime();
    }

    public void saveTimeRecord(Time time) {
        saveDefaultTime(time);
    }

    public void setDataChanged(boolean changed) {
        setChanged(changed);
    }

    public void setSyncTime(String time) {
        // Null or empty input stores 0. Otherwise the trimmed text is parsed; for example, " 12345
        // " stores 12345L, and non-numeric text throws NumberFormatException. The long argument
        // selects the setSyncTime(long) overload, so this method does not call itself.
        setSyncTime(TextUtils.isEmpty(time) ? 0L : Long.parseLong(time.trim()));
    }

    // Update versions are made from the server time of the last sync and the elapsedRealtime
    // stored with it (see DateUtil.calculateUpdateVersion); these pairs read those two values.

    public long getTimeZone() {
        // getTimeZone, getSyncSeed, getUpdateVersionBase and getVersionBase all return the same
        // sync time. getLocale, getSyncNode, getUpdateVersionOffset, getVersionCounter and
        // getVersionOffset all return the same elapsed time.
        return getSyncTime();
    }

    public long getLocale() {
        return getElapsedTime();
    }

    public long getSyncSeed() {
        return getSyncTime();
    }

    public long getSyncNode() {
        return getElapsedTime();
    }

    public long getUpdateVersionBase() {
        return getSyncTime();
    }

    public long getUpdateVersionOffset() {
        return getElapsedTime();
    }

    public long getVersionBase() {
        return getSyncTime();
    }

    public long getVersionCounter() {
        return getElapsedTime();
    }

    public long getVersionOffset() {
        return getElapsedTime();
    }
}
