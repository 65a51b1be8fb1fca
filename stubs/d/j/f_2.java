/* Stand-in for the tooltip library (a PopupWindow tooltip anchored to a view), which is not served. */
package d.j;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip: a PopupWindow (e) holding a TextView, shown below its anchor. b() = isShowing.
 * Built with g_2 (Builder): new g_2(anchor, styleRes).a(textRes).b() shows it.
 */
public class f_2 {
    public final View anchor;
    public final TextView textView;
    public final PopupWindow e;

    f_2(View anchor, TextView textView) {
        this.anchor = anchor;
        this.textView = textView;
        this.e = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        e.setOutsideTouchable(true);
    }

    /** isShowing */
    public boolean b() {
        return e.isShowing();
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /** Builder: the anchor view and the style of the tooltip text. */
    public static class g_2 {
        private final View anchor;
        private final int styleRes;
        private int textRes;

        public g_2(View anchor, int styleRes) {
            this.anchor = anchor;
            this.styleRes = styleRes;
        }

        /** setText */
        public g_2 a(int textRes) {
            this.textRes = textRes;
            return this;
        }

        /** show: builds the tooltip and shows it below the anchor */
        public f_2 b() {
            TextView text = new TextView(anchor.getContext(), null, 0, styleRes);
            text.setBackgroundColor(0xE0333333);
            int pad = Math.round(8 * anchor.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            if (textRes != 0) {
                text.setText(textRes);
            }
            f_2 tooltip = new f_2(anchor, text);
            tooltip.e.showAsDropDown(anchor);
            return tooltip;
        }
    }
}
