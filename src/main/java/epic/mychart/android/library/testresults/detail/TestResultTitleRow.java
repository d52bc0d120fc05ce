/*
 * Shows a fixed "more data available" message when the result has content this screen does not
 * render. That covers plain-only transcriptions, ECG results, and scans flagged but not listed.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

public class TestResultTitleRow extends TestResultRow<TestResultDetail> {
    public TestResultTitleRow(TestResultDetail detail, TestResultSectionListener listener) {
        super(detail, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wp_testdetail_moredatatitle);
    }

    @Override
    public boolean isVisible() {
        // Any one case shows the row. The scans case is the opposite of the scans row's own check:
        // hasScans with a null or empty list shows this message, while the scans row stays hidden
        // for lack of files.
        return (detail.hasTranscriptions() && !detail.hasHtmlTranscriptions()) || detail.isEcg() ||
                (detail.hasScans() && (detail.getScans() == null || detail.getScans().getItems().isEmpty()));
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        containerView.addText(context.getString(R.string.wp_testdetail_moredata));
        return containerView;
    }
}
