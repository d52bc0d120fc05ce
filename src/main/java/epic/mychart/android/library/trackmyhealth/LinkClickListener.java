/*
 * Shows an alert dialog built from the stored url string, in the fragment's context. The url is
 * fixed at construction, and the clicked view is not used.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import epic.mychart.android.library.dialogs.DialogUtils;

/* package */ class LinkClickListener implements View.OnClickListener {
    final AddFlowsheetReadingsFragment owner;
    final String url;

    /* package */ LinkClickListener(AddFlowsheetReadingsFragment owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(final View v) {
        DialogUtils.showAlertDialog(owner.getContext(), url);
    }
}
