package com.dormevo.timesheet;

import app.prefs.AppPreferences;

/**
 * Texts of the invoice e-mail.
 */
public class EmailText {

    /**
     * The subject set in the settings (prefSubjectEmailInvoice), or "Invoice - app name" when none
     * is set.
     */
    public static String subject() {
        return new AppPreferences(FinanceApp.instance).getInvoiceEmailSubject();
    }
}
