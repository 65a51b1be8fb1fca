// Stand-in for com.google.android.gms.common.SignInButton (play-services-base not served): a plain clickable
// button view holding one TextView with the sign-in label.
package com.google.android.gms.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SignInButton extends FrameLayout {
    private final TextView label;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the Play services SignInButton, which reads size and colour scheme attributes and
     * draws the Google-styled button, this stub ignores those attributes and always shows a fixed
     * English label on flat colours.
     */
    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        label = new TextView(context);
        label.setText("Sign in with Google");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFFFFFFFF);
        // pressed, disabled and normal states in colours that tell them apart
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xFF1A4FA8));
        states.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(0xFF9E9E9E));
        states.addState(new int[0], new ColorDrawable(0xFF4285F4));
        setBackground(states);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
    }
}
