/*
 * Maps a click on an organization row back to its entry. The row's tag holds its index in the
 * dialog's organizations list, and that entry is passed to the dialog's listener if one is set.
 */
package epic.mychart.android.library.community;

import android.view.View;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

class OrganizationItemClickListener implements View.OnClickListener {
    final OrganizationListDialogFragment dialog;

    OrganizationItemClickListener(OrganizationListDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            int pos = (int) v.getTag();
            dialog.listener.onOrganizationSelected(dialog.organizations.get(pos));
        }
    }
}
