/*
 * Turns a chart value into currency text through CurrencyFormatter, using that formatter's own
 * sign and format type with this object's digit count.
 */
package app.prefs;

import android.content.Context;

import app.common.CurrencyFormatter;

import d.d.b.a.e.f_2;

public class ChartValueFormatter extends f_2 {

    public final CurrencyFormatter formatter;
    /**
     * Public and not final, so callers may change the precision after construction; the next b
     * call uses the new value.
     */
    public int decimalDigits;

    public ChartValueFormatter(Context context, int decimalDigits) {
        formatter = new CurrencyFormatter(context);
        this.decimalDigits = decimalDigits;
    }

    @Override
    public String b(float value) {
        return formatter.formatWithPattern(value, formatter.currencySign, formatter.formatType, decimalDigits);
    }
}
