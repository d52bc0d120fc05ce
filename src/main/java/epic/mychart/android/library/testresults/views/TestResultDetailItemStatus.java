/*
 * A centered, secondary-styled text view for the status line of a test result's details. Both
 * constructors apply the same styling, so it looks the same whether it is built in code or
 * inflated from XML.
 */
package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * The status line at the foot of a test result's details.
 */
public class TestResultDetailItemStatus extends AppCompatTextView {

    public TestResultDetailItemStatus(Context context) {
        super(context);
        configure();
    }

    public TestResultDetailItemStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    private void configure() {
        setTextAppearance(getContext(), R.style.WP_Text_Subhead_Secondary);
        setGravity(Gravity.CENTER);
        // 16 dp on every side, converted to pixels for the screen's density.
        int padding = (int) BrandedViewUtil.dpToPx(getContext(), 16.0F);
        setPadding(padding, padding, padding, padding);
    }

    public void setStatusText(CharSequence status) {
        setText(status);
    }
}
