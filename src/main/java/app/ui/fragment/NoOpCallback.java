/*
 * Result listener that ignores every dialog result; the fragment argument of its constructor is
 * not stored.
 */
package app.ui.fragment;

import app.dialog.BaseDialog;

public class NoOpCallback implements BaseDialog.ResultListener {

    public NoOpCallback(WorkTimeImportFragment fragment) {
    }

    @Override
    public void onResult(Object o) {
    }
}
