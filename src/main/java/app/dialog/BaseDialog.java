package app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Base for dialogs built in two steps: the constructor prepares the builder, then the subclass
 * configures it and assigns dialog before anything is shown.
 */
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
     * Call after dialog is assigned and before it is shown, because the hook only runs on show.
     */
    public void attachShowListener(ResultListener resultListener) {
        // The argument is not kept; the result listener is cleared
        this.resultListener = null;
        dialog.setOnShowListener(new DialogShowListener(this));
    }

    public abstract void onPositive();

    public void onNegative() {}


    public interface ResultListener {
        void onResult(Object obj);
    }

    public interface DeleteListener {
        void onDelete();
    }


}
