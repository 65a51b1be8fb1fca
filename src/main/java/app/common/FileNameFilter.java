/*
 * Input filter that checks only the last character of each insert. If that character is one of the
 * listed file-name characters, it is dropped and the rest is kept.
 */
package app.common;

import android.text.InputFilter;
import android.text.Spanned;

public class FileNameFilter implements InputFilter {
    public FileNameFilter() {
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if(source.length() < 1) {
            return null;
        } else {
            char invalidCh = source.charAt(source.length() - 1);
            return "|\\?*<\":>+[]/\'".indexOf(invalidCh) > -1?source.subSequence(0, source.length() - 1):null;
        }
    }
}
