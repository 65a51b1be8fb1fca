package app.ui.fragment;

import app.dialog.BaseDialog;

/**
 * Writes the chosen tag uids to the host's filter, then shows the stored value.
 */
public class TagUidsListener implements BaseDialog.ResultListener<String> {
    public final FilterFragment host;

    public TagUidsListener(FilterFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(String result) {
        host.filter.setTagUids(result);
        host.updateTagText(host.filter.getTagUids());
    }
}
