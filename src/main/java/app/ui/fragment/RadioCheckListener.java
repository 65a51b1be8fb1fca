/*
 * Switches the project form between the two rounding modes when a radio button is checked.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.widget.RadioGroup;

import com.dormevo.timesheet.R;

/**
 * Lint flags switches on R.id values because they may not be constants; the warning is suppressed
 * here.
 */
@SuppressLint("NonConstantResourceId")
public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final ProjectAddFragment form;

    public RadioCheckListener(ProjectAddFragment form) {
        this.form = form;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            case R.id.rbHour:
                form.timeRounding = false;
                // The old method id came from the other mode's code array, so it is reset to 0
                // with the label "none" until a new method is picked. Ids other than the two
                // buttons change nothing.
                form.project.setMethodId(0);
                form.billMethodView.setText(R.string.none);
                break;
            case R.id.rbTime:
                form.timeRounding = true;
                form.project.setMethodId(0);
                form.billMethodView.setText(R.string.none);
                break;
        }
    }
}
