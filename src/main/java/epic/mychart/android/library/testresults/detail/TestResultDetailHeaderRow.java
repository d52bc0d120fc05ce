/*
 * Header row for a result detail, visible in every case and without a section title. It keeps the
 * component host, activity, context title and patient context given at construction. When the view
 * is created, it hands them together with the detail to the header view, so the header has
 * everything it needs to bind.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.testresults.TestResultDetail;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemTestHeader;

public class TestResultDetailHeaderRow extends TestResultRow<TestResultDetail> {
    /**
     * These four fields are only read in createView, where they are passed unchanged to
     * `bindDetail`.
     */
    private IComponentHost componentHost;
    private FragmentActivity activity;
    private String contextTitle;
    private PatientContext patientContext;

    public TestResultDetailHeaderRow(TestResultDetail detail, TestResultSectionListener listener,
                                     IComponentHost componentHost, FragmentActivity activity,
                                     String contextTitle, PatientContext patientContext) {
        super(detail, listener);
        this.componentHost = componentHost;
        this.activity = activity;
        this.contextTitle = contextTitle;
        this.patientContext = patientContext;
    }

    /**
     * The header view gets the section listener from the base row, so header interactions can
     * report back through the same listener as the other rows.
     */
    @Override
    protected View createView(Context context) {
        TestResultDetailItemTestHeader containerView = new TestResultDetailItemTestHeader(context, getSectionListener());
        containerView.bindDetail(detail, componentHost, activity, contextTitle, patientContext);
        return containerView;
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
        return true;
    }
}
