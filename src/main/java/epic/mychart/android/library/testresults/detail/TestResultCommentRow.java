/*
 * Shows the result's plain-text narrative under the narrative title. It only appears when the
 * result has no HTML narrative-impression, so plain and HTML versions are never shown together.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

public class TestResultCommentRow extends TestResultRow<TestResultDetail> {
    public TestResultCommentRow(TestResultDetail detail, TestResultSectionListener listener) {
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

    /**
     * Both checks must pass. For example, a blank HTML narrative-impression with narrative "Normal
     * study" shows the row. A non-blank HTML narrative-impression hides it, whatever the narrative
     * holds.
     */
    @Override
    public boolean isVisible() {
        return StringUtils.isBlank(detail.getHtmlNarrativeImpression()) &&
                !StringUtils.isBlank(detail.getNarrative());
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        containerView.addText(detail.getNarrative());
        return containerView;
    }
}
