package app.colorpicker;

import android.content.Context;

/**
 * The colour picker under the name the project screen uses; initialColor is the preselected
 * colour and dialogSize the number of columns.
 */
public class ColorPickerDialog extends app.core.library.base.color.ColorPickerDialog {

    public int initialColor;
    public int dialogSize = 5;

    public ColorPickerDialog(Context context) {
        super(context);
    }

    public void setColorListener(ColorListener listener) {
        setOnColorSelectedListener(listener);
    }

    @Override
    public void show() {
        color = initialColor;
        columns = dialogSize;
        super.show();
    }

    public interface ColorListener extends OnColorSelectedListener {
    }
}
