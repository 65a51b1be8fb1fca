package app.tooltip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Hint bubble shown below an input field. It is built and shown by TooltipBuilder.build(), and a
 * tap on the bubble closes it; callers close it through popupWindow.dismiss().
 */
public class Tooltip {

    public final View anchor;
    public final PopupWindow popupWindow;

    public Tooltip(View anchor, TextView content) {
        this.anchor = anchor;
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Shows the bubble once the anchor is laid out in its window, since a popup needs the
     * anchor's window token.
     */
    public void show() {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (anchor.getWindowToken() != null && !popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(anchor);
                }
            }
        });
    }

    public static class TooltipBuilder {

        public final View anchor;
        public final int styleRes;
        public CharSequence text;

        /**
         * styleRes is a style such as R.style.Tooltip; its background, text colour and padding
         * are applied to the bubble.
         */
        public TooltipBuilder(View anchor, int styleRes) {
            this.anchor = anchor;
            this.styleRes = styleRes;
        }

        public TooltipBuilder setText(int textRes) {
            text = anchor.getResources().getText(textRes);
            return this;
        }

        /**
         * Builds the tooltip and shows it.
         */
        public Tooltip build() {
            TextView content = new TextView(anchor.getContext(), null, 0, styleRes);
            content.setText(text);
            Tooltip tooltip = new Tooltip(anchor, content);
            tooltip.show();
            return tooltip;
        }
    }
}
