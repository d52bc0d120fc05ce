/*
 * Shows the comments providers left on a test result, with no section header. The row is visible
 * only when the comment list has items. For each comment, createView adds two plain text lines to
 * a TestResultDetailItemRow: a formatted title carrying the provider's name, then the comment
 * text.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestComment;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

/**
 * The last row: the providers' comments on the result, each under the name of its author.
 */
public class TestResultNotesRow extends TestResultRow<TestResultDetail> {
    public TestResultNotesRow(TestResultDetail detail, TestResultSectionListener listener) {
        super(detail, listener);
    }

    @Override
    public boolean hasTitle() {
        // Without a title, getView returns the content as it is and never calls getTitle, so the
        // null it returns is never used there.
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public boolean isVisible() {
        return detail.getComments().hasItems();
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        for (TestComment comment : detail.getComments().getItems()) {
            // A blank provider name is replaced by an empty string before formatting, so the title
            // line still appears, just without a name.
            containerView.addText(context.getString(R.string.wp_testdetail_commenttitle, StringUtils.isBlank(comment.getProviderName()) ? "" : comment.getProviderName()));
            containerView.addText(comment.getText());
        }
        return containerView;
    }
}
