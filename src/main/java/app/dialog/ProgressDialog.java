/*
 * Shows a bare spinner dialog: show creates a dialog with the progress theme, inflates a progress
 * bar layout as its only content and displays it at once, returning the dialog so the caller can
 * dismiss it later.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.resources2.LayoutResourceIds;
import app.resources2.StyleIds;

/**
 * Helper class for showing a progress dialog
 */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context, StyleIds.ProgressTheme);
    }

    public static ProgressDialog show(Context context,
                                      CharSequence title, boolean indeterminate, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(null);
        // The indeterminate flag decides whether the user can cancel the dialog, and the listener
        // runs when they do.
        dialog.setCancelable(indeterminate);
        dialog.setOnCancelListener(listener);
        LayoutInflater inflater = LayoutInflater.from(context);
        ProgressBar progressBar = (ProgressBar) inflater.inflate(LayoutResourceIds.custom_progress_bar, null);

        // Wrap-content sizing keeps the window around the spinner alone.
        dialog.addContentView(progressBar,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        return dialog;
    }
}
