/*
 * Base for the app's AlertDialog wrappers: the constructor prepares a builder from the context,
 * each subclass creates dialog from it, and attachShowListener routes the positive and neutral
 * buttons to onPositive and onNegative once the dialog shows.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public abstract class BaseDialog {

    public Context context;

    public AlertDialog dialog;

    public AlertDialog.Builder builder;

    public View view;

    public Resources resources;

    public ResultListener resultListener;

    public DeleteListener deleteListener;

    @SuppressLint("NewApi")
    public BaseDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        resources = context.getResources();
    }

    /**
     * Needs dialog already created by the subclass constructor, and must run before show because
     * the show listener only fires when the dialog appears.
     */
    public void attachShowListener(ResultListener resultListener) {
        // The argument is kept as the result listener
        this.resultListener = resultListener;
        dialog.setOnShowListener(new DialogShowListener(this));
    }

    public abstract void onPositive();

    /**
     * Empty by default; the neutral button reaches it through NegativeClickListener.
     */
    public void onNegative() {}


    public interface ResultListener {
        /**
         * The object depends on the dialog: null for confirm and message, the typed String for
         * text input, the Integer row position for lists.
         */
        void onResult(Object obj);
    }

    public interface DeleteListener {
        void onDelete();
    }

    /**
     * The show hook of app.dialog.DialogShowListener, under the names the screens use.
     */
    public static class DialogShowListener extends app.dialog.DialogShowListener {
        public DialogShowListener(BaseDialog baseDialog) {
            super(baseDialog);
        }
    }

    public static class ShowListener extends app.dialog.DialogShowListener {
        public ShowListener(BaseDialog baseDialog) {
            super(baseDialog);
        }
    }

    /**
     * Result listener of a choice dialog; the result is the chosen position.
     */
    public abstract static class ChoiceDialogListener implements ResultListener {
    }


}
