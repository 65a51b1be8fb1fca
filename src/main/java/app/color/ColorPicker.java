package app.color;

import android.content.Context;

/**
 * The colour picker under the name the client screen uses; selectedColor is the preselected
 * colour.
 */
public class ColorPicker extends app.core.library.base.color.ColorPickerDialog {

    public int selectedColor;

    public ColorPicker(Context context) {
        super(context);
    }

    @Override
    public void show() {
        color = selectedColor;
        super.show();
    }
}
