/*
 * A vertical container used as the body of each detail section. Both constructors call
 * configureLayout to set the orientation and padding. addText and addContent each create a
 * selectable, body-styled TextView and pass it to addContentView. addContentView gives every child
 * the full width and a wrap-content height.
 */
package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * The body of a test result detail section: texts (plain or HTML) and views stacked vertically.
 */
public class TestResultDetailItemRow extends LinearLayout {

    public TestResultDetailItemRow(Context context) {
        super(context);
        configureLayout();
    }

    public TestResultDetailItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureLayout();
    }

    private void configureLayout() {
        setOrientation(VERTICAL);
        // 16 dp converted to pixels for the screen's density, with half of that at top and bottom.
        // On a 2x screen this gives 32 px left and right and 16 px top and bottom.
        int padding = (int) BrandedViewUtil.dpToPx(getContext(), 16.0F);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    /**
     * Adds a plain text.
     */
    public void addText(CharSequence text) {
        // Null stays null and is shown as an empty text view instead of failing.
        addContent(text == null ? null : text.toString(), false);
    }

    /**
     * Adds a text, rendered as markup with working links when it is HTML.
     */
    public void addContent(String text, boolean isHtml) {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.WP_Text_Body);
        textView.setTextIsSelectable(true);
        if (isHtml) {
            // Null HTML becomes an empty string before parsing. The legacy mode separates block
            // elements with blank lines, and LinkMovementMethod makes the parsed links respond to
            // taps.
            textView.setText(Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setText(text);
        }
        addContentView(textView);
    }

    public void addContentView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
