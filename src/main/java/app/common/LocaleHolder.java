/*
 * Supplies the locale used for number formatting, which starts as Locale.US. getLocale creates a
 * holder on first use, and that does not change the locale it returns.
 */
package app.common;

import java.util.Locale;

public class LocaleHolder {
    public static LocaleHolder instance;
    public static Locale locale = Locale.US;

    public LocaleHolder() {
        instance = this;
    }

    public static Locale getLocale() {
        if(instance == null || instance == null) {
            instance = new LocaleHolder();
        }

        return locale;
    }
}
