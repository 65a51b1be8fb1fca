/*
 * Input filter that finds the first '.' or ',' already in the field and rejects the edit when too
 * many characters follow it. Edits that end at or before the separator always pass, and text with
 * no separator is not limited.
 */
package app.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits digits typed after a '.' or ','. Returning null accepts the edit, and "" rejects it.
 */
public class DecimalDigitsFilter implements InputFilter {
    public final int maxDecimals;

    public DecimalDigitsFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int dotPos = -1;
        int len = dest.length();

        for(int i = 0; i < len; ++i) {
            char c = dest.charAt(i);
            if(c == '.' || c == ',') {
                dotPos = i;
                break;
            }
        }

        if(dotPos >= 0) {
            if(dend <= dotPos) {
                return null;
            }

            // The count includes the separator itself and is measured before the edit. With
            // maxDecimals 2, "3.4" gives 2 and the edit is accepted, while "3.45" gives 3 and the
            // edit is rejected.
            int decimalPlaces = len - dotPos;
            if(decimalPlaces > this.maxDecimals) {
                return "";
            }
        }

        return null;
    }
}
