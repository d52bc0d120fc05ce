package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

/**
 * Shows the plain-text impression under the impression title. Like the narrative, it gives way to
 * an HTML narrative impression.
 */
public class TestResultSummaryRow extends TestResultRow<TestResultDetail> {
    public TestResultSummaryRow(TestResultDetail detail, TestResultSectionListener listener) {
        super(detail, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wp_testdetail_impressiontitle);
    }

    @Override
    public boolean isVisible() {
        return StringUtils.isBlank(detail.getHtmlNarrativeImpression()) &&
                !StringUtils.isBlank(detail.getImpression());
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        containerView.addText(detail.getImpression());
        return containerView;
    }
}
