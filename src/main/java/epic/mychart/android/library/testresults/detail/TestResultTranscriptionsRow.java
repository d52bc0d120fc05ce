/*
 * Shows the result's HTML transcriptions under the transcriptions title, each as its own item in a
 * multi-item container. It is visible whenever HTML transcriptions exist. The title row covers
 * results that only have plain transcriptions.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.TestTranscription;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;
import epic.mychart.android.library.testresults.views.TestResultDetailMultipleItemContainerView;

public class TestResultTranscriptionsRow extends TestResultRow<TestResultDetail> {
    public TestResultTranscriptionsRow(TestResultDetail detail, TestResultSectionListener listener) {
        super(detail, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wp_testdetail_transcriptionstitle);
    }

    @Override
    public boolean isVisible() {
        // Visibility does not check the transcription texts. If every text is blank, the row still
        // shows, with its title over an empty container.
        return detail.hasHtmlTranscriptions();
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailMultipleItemContainerView containerView = new TestResultDetailMultipleItemContainerView(context);
        // Each transcription with non-blank text gets its own row in list order. Blank texts are
        // skipped with no gap left in their place.
        for(TestTranscription transcription : detail.getHtmlTranscriptions().getItems()) {
            String html = transcription.getText();
            if (!StringUtils.isBlank(html)) {
                TestResultDetailItemRow resultDetailItemRow = new TestResultDetailItemRow(context);
                resultDetailItemRow.addContent(html, true);
                containerView.addItem(resultDetailItemRow);
            }
        }
        return containerView;
    }
}
