/*
 * Saves the text returned by a text-input dialog as the default email preference, refreshes that
 * preference's summary on the owning settings screen, then closes the dialog.
 */
package app.ui.fragment;

import app.dialog.BaseDialog;
import app.dialog.TextInputDialog;
import app.util.StringUtil;

/**
 * 默认邮箱变更监听
 */
public class DefaultEmailListener implements BaseDialog.ResultListener {

    public final SettingsFragment2 owner;
    public final TextInputDialog dialog;

    public DefaultEmailListener(SettingsFragment2 owner, TextInputDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object value) {
        // The result is cast to String, so the dialog must deliver text.
        StringUtil.putString(owner.appSettings.prefs, "prefDefaultEmail", (String) value);
        owner.summaryUpdater.update("prefDefaultEmail");
        dialog.dialog.dismiss();
    }
}
