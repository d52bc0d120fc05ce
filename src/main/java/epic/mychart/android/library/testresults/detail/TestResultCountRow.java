/*
 * Placeholder row that shows a centred "no information" message in place of details. It takes an
 * Integer count as its data and only appears when that count is zero.
 */
package epic.mychart.android.library.testresults.detail;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;

public class TestResultCountRow extends TestResultRow<Integer> {
    public TestResultCountRow(Integer integer) {
        super(integer);
    }

    @Override
    public boolean hasTitle() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    /**
     * `detail` is an Integer, so this comparison unboxes it, and a null count throws
     * NullPointerException. For example, a count of 0 shows the message and a count of 3 hides it.
     */
    @Override
    public boolean isVisible() {
        return detail == 0;
    }

    @Override
    protected View createView(Context context) {
        TextView noInformationText = new TextView(context);
        noInformationText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        noInformationText.setGravity(Gravity.CENTER);
        noInformationText.setTextAppearance(context, R.style.WP_Text_Subhead_Secondary);
        noInformationText.setText(context.getText(R.string.wp_testdetail_no_information));
        // These three calls let accessibility services focus and announce the message, even though
        // it is not interactive.
        noInformationText.setFocusable(true);
        noInformationText.setFocusableInTouchMode(true);
        noInformationText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        return noInformationText;
    }
}
