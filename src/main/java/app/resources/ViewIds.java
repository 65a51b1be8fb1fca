/*
 * Re-exports thirteen generated view ids under their resource names for findViewById. Each value
 * is an int id, not a view, and a lookup of an id that the inflated layout does not declare
 * returns null.
 */
package app.resources;

import com.dormevo.timesheet.R;

/**
 * Names of R.id resources used through this holder.
 */
public final class ViewIds {
    public static final int btnCancel = R.id.btnCancel;
    public static final int btnRate = R.id.btnRate;
    public static final int currencyCodeLayout = R.id.currencyCodeLayout;
    public static final int currencyDescLayout = R.id.currencyDescLayout;
    public static final int currencySignLayout = R.id.currencySignLayout;
    public static final int et = R.id.et;
    public static final int listView = R.id.listView;
    public static final int msgContent = R.id.msgContent;
    public static final int msgTitle = R.id.msgTitle;
    public static final int tvName = R.id.tvName;
    public static final int valCurrencyCode = R.id.valCurrencyCode;
    public static final int valCurrencyDesc = R.id.valCurrencyDesc;
    public static final int valCurrencySign = R.id.valCurrencySign;
}
