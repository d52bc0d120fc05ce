/*
 * Lays out every component with a plain result under one section whose title comes from a string
 * resource. For each component, createView builds a vertical LinearLayout of up to four lines: the
 * label, the value text, the reference range and the comments. TestResultFormatter or the
 * component itself formats each line. The layout is then appended to a TestResultDetailItemRow.
 * Screen readers get one combined description per item, while the individual lines are hidden from
 * them.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.TestComponent;
import epic.mychart.android.library.testresults.TestResultFormatter;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.views.TestResultDetailItemRow;

import java.util.List;

/**
 * The components with plain results: each shows its name and unit, its value (styled when
 * abnormal), its reference range and its comments, and is read out as one sentence.
 */
public class TestComponentsRow extends TestResultRow<List<TestComponent>> {
    public TestComponentsRow(List<TestComponent> components, TestResultSectionListener listener) {
        super(components, listener);
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.wp_testdetail_componentstitle);
    }

    @Override
    public boolean isVisible() {
        // Visible as soon as the list holds any component, even one whose lines all turn out
        // blank.
        return !detail.isEmpty();
    }

    @Override
    protected View createView(Context context) {
        TestResultDetailItemRow containerView = new TestResultDetailItemRow(context);
        for (TestComponent component : detail) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            // One description for the whole item makes a screen reader read the component as a
            // single sentence instead of line by line.
            item.setContentDescription(TestResultFormatter.getAccessibilityText(context, component));
            addLine(item, TestResultFormatter.getComponentLabel(context, component));
            addLine(item, TestResultFormatter.getValueText(context, component));
            addLine(item, component.formatRefRange(context));
            addLine(item, component.getComponentComments());
            containerView.addContentView(item);
        }
        return containerView;
    }

    private static void addLine(LinearLayout item, CharSequence text) {
        // Null or blank lines are dropped, so a component with no reference range yields only its
        // label, value and comments lines.
        if (text == null || StringUtils.isBlank(text.toString())) {
            return;
        }
        TextView line = new TextView(item.getContext());
        line.setTextAppearance(item.getContext(), R.style.WP_Text_Body);
        line.setText(text);
        // The parent item's content description already carries this text, so the line is kept
        // from being announced a second time.
        line.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        item.addView(line);
    }
}
