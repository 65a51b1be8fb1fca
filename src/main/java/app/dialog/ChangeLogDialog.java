/*
 * Full-screen change log dialog with a web view for content, a title text and two buttons; the
 * rate button starts the rating action through IntentHelper, and either button closes the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.common.IntentHelper;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class ChangeLogDialog extends Dialog implements View.OnClickListener {
    public final WebView contentView, webView;
    public final IntentHelper rateHelper;
    public final Button rateButton;
    public final Button cancelButton;
    public final TextView titleView;

    public ChangeLogDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setCancelable(true);
        setContentView(LayoutIds.dialog_change_log);
        rateHelper = new IntentHelper(context);
        titleView = findViewById(ViewIds.msgTitle);
        contentView = findViewById(ViewIds.msgContent);
        // Both fields point at the same WebView.
        webView = contentView;
        rateButton = findViewById(ViewIds.btnRate);
        cancelButton = findViewById(ViewIds.btnCancel);
        rateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A color of 0 is fully transparent, so the translucent theme shows behind the content.
        contentView.setBackgroundColor(0);
    }


    /**
     * Writes to the layout's own title view, since the theme has no title bar for the window
     * title.
     */
    @Override
    public void setTitle(int id) {
        titleView.setText(id);
    }

    @Override
    public void onClick(View v) {
        if (v == rateButton) {
            rateHelper.rate();
        }
        dismiss();
    }
}
