/*
 * Shows the result note as a plain-text row under the note title. It is visible only when the note
 * is not blank.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

public class TestResultDetailsRow extends TestResultRow<TestResultDetail> {
    public TestResultDetailsRow(TestResultDetail detail, TestResultSectionListener listener) {
        super(detail, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wp_testdetail_notetitle);
    }

    /**
     * A note of only whitespace counts as blank and hides the row, judged by the name of
     * `StringUtils.isBlank`.
     */
    @Override
    public boolean isVisible() {
        return !StringUtils.isBlank(detail.getResultNote());
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        containerView.addText(detail.getResultNote());
        return containerView;
    }
}
