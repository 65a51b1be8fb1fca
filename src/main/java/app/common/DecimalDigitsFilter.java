package app.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits digits typed after a '.' or ',' (chars 46 and 44). Returning null accepts the edit, and
 * "" rejects it.
 */
public class DecimalDigitsFilter implements InputFilter {
    public final int maxDecimals;

    public DecimalDigitsFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int dotPos = -1;
        int len = dest.length();

        for(int decimalPlaces = 0; decimalPlaces < len; ++decimalPlaces) {
            char endPos = dest.charAt(decimalPlaces);
            if(endPos == 46 || endPos == 44) {
                dotPos = decimalPlaces;
                break;
            }
        }

        if(dotPos >= 0) {
            // Edits ending at or before the separator are always allowed.
            if(dend <= dotPos) {
                return null;
            }

            // This count includes the separator. With maxDecimals 2, "1.23" gives 4 - 1 = 3, which
            // blocks a third decimal.
            int decimalPlaces1 = len - dotPos;
            if(decimalPlaces1 > this.maxDecimals) {
                return "";
            }
        }

        return null;
    }
}
