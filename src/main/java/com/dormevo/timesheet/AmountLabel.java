package com.dormevo.timesheet;

import app.common.BasePrefs;

/**
 * Label of a fixed-amount choice: the amount text followed by the currency sign, e.g. "Amount ($)".
 */
public class AmountLabel {

    public static String get() {
        FinanceApp app = FinanceApp.instance;
        return app.getString(R.string.amount) + " (" + new BasePrefs(app).getCurrencySign() + ")";
    }
}
