/*
 * Forwards a tap on the test header's name area to its inline education view. bindDetail attaches
 * this listener only after inline education binds successfully.
 */
package epic.mychart.android.library.testresults.views;

import android.view.View;

class InlineEducationClickListener implements View.OnClickListener {
    final TestResultDetailItemTestHeader header;

    InlineEducationClickListener(TestResultDetailItemTestHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(View v) {
        header.inlineEducation.openEducation();
    }
}
