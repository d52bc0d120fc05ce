/*
 * Builds the addenda section of a test result detail under a fixed title. isVisible shows the
 * section when either HTML or plain addenda exist. createView picks one of the two lists,
 * preferring HTML, and adds each non-blank entry's text to a TestResultDetailItemRow. Texts are
 * rendered as markup only when the HTML list was picked.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultAddenda;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

/**
 * Lists the addenda, the HTML ones when any has text, otherwise the plain ones. Blank entries are
 * skipped.
 */
public class TestResultAddendaRow extends TestResultRow<TestResultDetail> {
    public TestResultAddendaRow(TestResultDetail detail, TestResultSectionListener listener) {
        super(detail, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wp_testdetail_addendatitle);
    }

    @Override
    public boolean isVisible() {
        return detail.hasHtmlAddenda() || detail.hasAddenda();
    }

    @Override
    protected View createView(Context context) {
        // The choice is made once so that the list and the rendering mode agree. When both kinds
        // exist, only the HTML addenda are shown and the plain ones are left out.
        boolean isHtml = detail.hasHtmlAddenda();
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        for (TestResultAddenda addendum : (isHtml ? detail.getHtmlAddenda() : detail.getAddenda()).getItems()) {
            if (!StringUtils.isBlank(addendum.getText())) {
                containerView.addContent(addendum.getText(), isHtml);
            }
        }
        return containerView;
    }
}
