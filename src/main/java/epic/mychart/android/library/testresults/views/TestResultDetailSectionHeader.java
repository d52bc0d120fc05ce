package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.utilities.Session;

import java.lang.ref.WeakReference;

/**
 * A view which shows the section header for a section in the test result detail view.
 */

public class TestResultDetailSectionHeader extends LinearLayout {
    /**
     * Package-visible so SectionHeaderClickListener can reach it. It is null until a non-null
     * listener is supplied.
     */
    WeakReference<TestResultSectionListener> listenerRef;

    private ImageView abnormalIcon;
    private TextView sectionName;


    //region Construction

    /**
     * Constructor.
     *
     * @param context The context which hosts this view
     */
    public TestResultDetailSectionHeader(Context context, TestResultSectionListener listener) {
        super(context);
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
        initViews();
    }

    /**
     * Constructor.
     *
     * @param context The context from which to draw resources
     * @param attrs   The XML attributes
     */
    public TestResultDetailSectionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns the layout id for this view.
     */
    private int getLayoutId() {
        return R.layout.wp_tes_test_detail_section_header;
    }

    /**
     * Load views
     */
    private void initViews() {
        // Inflate view
        View rootView = inflate(getContext(), getLayoutId(), this);

        // Find UI items
        abnormalIcon = rootView.findViewById(R.id.wp_testdetail_abnormal_icon);
        sectionName = rootView.findViewById(R.id.wp_testdetail_section_name);

        // A tap anywhere on the header is passed to the listener through
        // SectionHeaderClickListener.
        setOnClickListener(new SectionHeaderClickListener(this));
    }

    //endregion

    //region Getters/setters

    /**
     * Set header text and abnormal value
     *
     * @param sectionText The header text
     */
    public void setHeaderText(CharSequence sectionText, boolean isAbnormal) {
        // The icon is shown for an abnormal section and hidden otherwise, so it stays correct
        // when this view is reused for a different section.
        abnormalIcon.setVisibility(isAbnormal ? VISIBLE : GONE);

        // Changing the text appearance resets the text color, which is why the server color is
        // applied after it.
        sectionName.setTextAppearance(getContext(), R.style.WP_Text_Callout_Header);
        sectionName.setTextColor(Session.getServerColor1());

        sectionName.setText(sectionText);
    }

    /**
     * Set header spannable and abnormal value
     *
     * @param sectionSpannable The header spannable text
     */
    public void setHeaderSpannable(SpannableStringBuilder sectionSpannable, boolean isAbnormal) {
        if (!isAbnormal) {
            abnormalIcon.setVisibility(GONE);
        }

        // Unlike setHeaderText, this keeps the current text style and color so that the spans in
        // the text decide the styling.
        sectionName.setText(sectionSpannable, TextView.BufferType.SPANNABLE);
    }

    public CharSequence getSectionName() {
        return sectionName.getText();
    }

    public void setMaxLines(int maxLines) {
        sectionName.setMaxLines(maxLines);
    }

    public int getAbnormalVisibility() {
        return abnormalIcon.getVisibility();
    }

    public void setListener(TestResultSectionListener listener) {
        // Replaces any earlier listener. Passing null produces a reference whose get() returns
        // null, which the click handler does not check for.
        listenerRef = new WeakReference<>(listener);
    }
    //endregion
}
