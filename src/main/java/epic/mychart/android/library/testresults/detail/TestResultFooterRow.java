/*
 * Footer row with no title that shows the result's status text in a status view. It is hidden when
 * the status is blank.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.views.TestResultDetailItemStatus;

public class TestResultFooterRow extends TestResultRow<TestResultDetail> {
    /**
     * Built without a section listener, unlike most sibling rows, because the status view it
     * creates takes none.
     */
    public TestResultFooterRow(TestResultDetail detail) {
        super(detail);
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public boolean isVisible() {
        return !StringUtils.isBlank(detail.getStatus());
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemStatus statusView = new TestResultDetailItemStatus(context);
        statusView.setStatusText(detail.getStatus());
        return statusView;
    }
}
