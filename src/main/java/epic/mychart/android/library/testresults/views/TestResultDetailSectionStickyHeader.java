package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.utilities.Session;

import java.lang.ref.WeakReference;

/**
 * A view which shows the section header for a section in the test result detail view.
 */

public class TestResultDetailSectionStickyHeader extends LinearLayout {

    /**
     * Null until setListener is called. It is held weakly so this header does not keep the
     * listener alive.
     */
    private WeakReference<TestResultSectionListener> listenerRef;

    private ImageView abnormalIcon;
    private TextView sectionName;
    private TextView sectionUnits;

    //region Construction

    /**
     * Constructor.
     *
     * @param context The context which hosts this view
     */
    public TestResultDetailSectionStickyHeader(Context context) {
        super(context);
        initViews();
    }

    /**
     * Constructor.
     *
     * @param context The context from which to draw resources
     * @param attrs   The XML attributes
     */
    public TestResultDetailSectionStickyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Returns the layout id for this view.
     */
    private int getLayoutId() {
        return R.layout.wp_tes_test_detail_section_sticky_header;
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
        sectionUnits = rootView.findViewById(R.id.wp_testdetail_section_units);

        // The title color is set once here; setTitleAndUnits changes only the text and never the
        // color.
        sectionName.setTextColor(Session.getServerColor1());

        this.setOnClickListener(new StickyHeaderClickListener(this));
    }
    //endregion

    //region Getters/setters

    /**
     * Programmatically set the header text and abnormal value
     */
    public void setTitle(String text, boolean abnormal) {
        // Passing null for the units hides the units label.
        setTitleAndUnits(text, null, abnormal);
    }

    /**
     * Programmatically set header values
     */
    public void setTitleAndUnits(String title, String units, boolean abnormal) {
        // Visibility is set in both directions, so this header can be reused for both abnormal and
        // normal sections.
        if (!abnormal) {
            abnormalIcon.setVisibility(GONE);
        } else {
            abnormalIcon.setVisibility(VISIBLE);
        }

        // Set title
        sectionName.setText(title);

        // Set units if valid
        if (!StringUtils.isNullOrEmpty(units)) {
            sectionUnits.setText(units);
            sectionUnits.setVisibility(VISIBLE);
        } else {
            sectionUnits.setVisibility(GONE);
        }
    }

    /**
     * Add a listener to the section header which emits callbacks
     */
    public void setListener(TestResultSectionListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    // Proxy function to trigger listener from the click listener
    final void onHeaderTapped() {
        TestResultSectionListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
            // This skips both a missing reference and a listener that has already been
            // collected, for which get() returns null.
            listener.onSectionHeaderTapped(this);
        }
    }
    //endregion
}
