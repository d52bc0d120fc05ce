/*
 * Shows one test component whose result is HTML as its own titled section, with the component's
 * name as the section title. isVisible reports the row as hidden when the HTML value is blank.
 * createView puts the HTML value, plus the HTML comments when present, into a
 * TestResultDetailItemRow and renders both as markup.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.testresults.TestComponent;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

/**
 * A component whose result is HTML, shown in a section of its own under the component's name.
 */
public class TestComponentRow extends TestResultRow<TestComponent> {
    public TestComponentRow(TestComponent component, TestResultSectionListener listener) {
        super(component, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return detail.getName();
    }

    @Override
    public boolean isVisible() {
        return !StringUtils.isBlank(detail.getHtmlValue());
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        containerView.addContent(detail.getHtmlValue(), true);
        // Comments are optional; blank ones are skipped so that no empty text view is added under
        // the value.
        if (!StringUtils.isBlank(detail.getHtmlComments())) {
            containerView.addContent(detail.getHtmlComments(), true);
        }
        return containerView;
    }
}
