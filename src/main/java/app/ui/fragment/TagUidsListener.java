/*
 * Takes a dialog result as a tag-uid string, stores it on the host's filter, then refreshes the
 * host's tag text from the stored value.
 */
package app.ui.fragment;

import app.dialog.BaseDialog;

public class TagUidsListener implements BaseDialog.ResultListener {
    public final FilterFragment host;

    public TagUidsListener(FilterFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(Object result) {
        host.filter.setTagUids((String) result);
        host.updateTagText(host.filter.getTagUids());
    }
}
