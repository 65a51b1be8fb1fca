/*
 * Formats amounts as currency text from three settings that the constructor reads once from the
 * default shared preferences: sign placement, decimal places and the currency sign. format passes
 * those cached values to formatWithPattern. That method builds a DecimalFormat pattern, adds the
 * quoted sign on the side the type asks for, and formats with the grouping and decimal symbols of
 * LocaleHolder's locale. Settings changed after construction are not seen until a new instance is
 * made.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.support.CommonHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CurrencyFormatter {
    public String currencySign;
    public int formatType;
    public int decimalPlaces;

    public CurrencyFormatter(Context context) {
        context.getResources();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.formatType = preferences.getInt("prefAmountFormatType", 0);
        this.decimalPlaces = preferences.getInt("prefDecimalPlace", 2);
        this.currencySign = preferences.getString("prefCurrencySign", "$");
    }

    public String format(double amount) {
        return this.formatWithPattern(amount, this.currencySign, this.formatType, this.decimalPlaces);
    }

    public String formatWithPattern(double amount, String currencySign, int formatType, int decimalPlaces) {
        StringBuilder pattern = new StringBuilder();
        pattern.append("#,###,##0");

        // Each decimal place adds one required 0 after the point, so 2 places give "#,###,##0.00".
        // For 0 or fewer places no decimal part is added, and amounts round to whole units.
        for(int sep = 1; sep <= decimalPlaces; ++sep) {
            if(sep == 1) {
                pattern.append(".0");
            } else {
                pattern.append("0");
            }
        }

        String pattern1 = pattern.toString();
        // 0: sign before, 1: sign after, 2: sign before with space, 3: sign after with space
        if(formatType == 0) {
            // The sign is quoted as a literal, and any single quote inside it is doubled as
            // DecimalFormat patterns require. For example, "'$'#,###,##0.00" formats 1234.5 as
            // "$1,234.50" in the US locale. A type outside 0 to 3 leaves the pattern with no sign
            // at all.
            pattern1 = CommonHelper.newBuilder("\'").append(currencySign.replace("\'", "\'\'")).append("\'").append(pattern1).toString();
        } else if(formatType == 1) {
            pattern1 = CommonHelper.newBuilderWith(pattern1, "\'").append(currencySign.replace("\'", "\'\'")).append("\'").toString();
        } else if(formatType == 2) {
            pattern1 = CommonHelper.newBuilder("\'").append(currencySign.replace("\'", "\'\'")).append("\' ").append(pattern1).toString();
        } else if(formatType == 3) {
            pattern1 = CommonHelper.newBuilderWith(pattern1, " \'").append(currencySign.replace("\'", "\'\'")).append("\'").toString();
        }

        // DecimalFormat rounds HALF_EVEN by default, so 0.125 at two places formats as 0.12.
        DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(LocaleHolder.getLocale());
        df.applyPattern(pattern1);
        return df.format(amount);
    }
}
