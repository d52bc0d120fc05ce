/*
 * Delegates taps on a sticky section header to onHeaderTapped, which reads the header's private
 * weak listener reference.
 */
package epic.mychart.android.library.testresults.views;

import android.view.View;

class StickyHeaderClickListener implements View.OnClickListener {
    final TestResultDetailSectionStickyHeader header;

    StickyHeaderClickListener(TestResultDetailSectionStickyHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        header.onHeaderTapped();
    }
}
