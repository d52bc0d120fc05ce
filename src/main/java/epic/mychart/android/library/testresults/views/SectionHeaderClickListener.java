/*
 * Relays a tap on a section header to its weakly held section listener, passing the header so the
 * listener can tell which section was tapped.
 */
package epic.mychart.android.library.testresults.views;

import android.view.View;

class SectionHeaderClickListener implements View.OnClickListener {
    final TestResultDetailSectionHeader header;

    SectionHeaderClickListener(TestResultDetailSectionHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        if (header.listenerRef != null && header.listenerRef.get() != null) {
            header.listenerRef.get().onSectionHeaderTapped(header);
        }
    }
}
