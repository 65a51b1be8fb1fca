/*
 * Handles the client picker's result. An empty selection resets the label to the all text and
 * clears the filter's client uids. Otherwise the chosen uid string goes into the fragment's
 * filter, and the label shows the names resolved against the list the dialog showed. The dialog is
 * dismissed in both cases.
 */
package app.ui.fragment;

import android.text.TextUtils;

import com.dormevo.timesheet.R;

import java.util.List;

import app.dialog.BaseDialog;
import app.prefs.ExportFieldLabels;
import app.ui.dialog.UidSearchDialog;

public class ClientSelectCallback implements BaseDialog.ResultListener {

    public final FilterFragment fragment;
    public final List clients;
    public final UidSearchDialog selector;

    public ClientSelectCallback(FilterFragment fragment, List fields, UidSearchDialog dialog) {
        this.fragment = fragment;
        this.clients = fields;
        this.selector = dialog;
    }

    @Override
    public void onResult(Object result) {
        String uid = (String) result;
        if (TextUtils.isEmpty(uid)) {
            fragment.clientText.setText(R.string.all);
            fragment.filter.setClientUids("");
        } else {
            uid = ExportFieldLabels.fieldNames(clients, uid);
            fragment.clientText.setText(uid);
            // Uses result rather than uid, because uid was overwritten with display names above.
            fragment.filter.setClientUids((String) result);
        }
        selector.dialog.dismiss();
    }

}
