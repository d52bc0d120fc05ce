/*
 * Click handler attached to a section header while it has organizations; a click opens the
 * header's organization info popup unless the header has no view model yet.
 */
package epic.mychart.android.library.shared.Views;

import android.view.View;

class SectionHeaderClickListener implements View.OnClickListener {
    final SectionHeaderVisibilityListener visibilityListener;
    final SectionHeaderView header;

    SectionHeaderClickListener(SectionHeaderVisibilityListener visibilityListener, SectionHeaderView header) {
        this.visibilityListener = visibilityListener;
        this.header = header;
    }

    @Override
    public void onClick(View view) {
        if (header.viewModel == null) {
            return;
        }

        header.showOrganizationInfo();
    }
}
