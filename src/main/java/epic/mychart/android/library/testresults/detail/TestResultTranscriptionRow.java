/*
 * Renders the combined HTML narrative and impression of a test result as one section under the
 * narrative title string. The row is visible only when that HTML is not blank. createView puts the
 * whole HTML into a single markup text view inside a TestResultDetailItemRow, where its links are
 * made clickable.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

/**
 * Shows the HTML narrative and impression, which takes the place of the plain narrative and
 * impression rows.
 */
public class TestResultTranscriptionRow extends TestResultRow<TestResultDetail> {
    public TestResultTranscriptionRow(TestResultDetail detail, TestResultSectionListener listener) {
        super(detail, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wp_testdetail_narrativetitle);
    }

    @Override
    public boolean isVisible() {
        return !StringUtils.isBlank(detail.getHtmlNarrativeImpression());
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        // The HTML is passed whole, and addContent parses its tags into styled text.
        containerView.addContent(detail.getHtmlNarrativeImpression(), true);
        return containerView;
    }
}
