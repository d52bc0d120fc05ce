/*
 * Shows a visit's details: a vertical stack of three date entries on the left, and four text lines
 * filling the rest for time, provider, department and arrival place. setVisitDetails fills every
 * part and hides the whole control when there are no details, while each text line hides itself
 * when its text is blank. The other methods recolour parts or rebind only the date stack.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.VisitDisplayDetails;

/**
 * The date of a visit as a vertical stack, next to its time, provider, department and arrival
 * place.
 */
public class FeedVisitDetailsControl extends LinearLayout {

    private final StackedDateView dateStack;
    private final TextView timeTextView;
    private final TextView providerTextView;
    private final TextView departmentTextView;
    private final TextView arrivalLocationTextView;

    public FeedVisitDetailsControl(Context context) {
        this(context, null);
    }

    public FeedVisitDetailsControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedVisitDetailsControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        dateStack = new StackedDateView(context);
        dateStack.setOrientation(VERTICAL);
        // Three empty TextViews with fixed ids make up the date stack in top, middle, bottom
        // order; the StackedDateView's bind fills the stack.
        addDateEntry(R.id.wp_top_entry);
        addDateEntry(R.id.wp_middle_entry);
        addDateEntry(R.id.wp_bottom_entry);
        addView(dateStack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // 8 dp of horizontal padding, e.g. 16 px at density 2.0, separates the texts from the date
        // stack.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, 0, padding, 0);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeTextView = addText(texts);
        providerTextView = addText(texts);
        departmentTextView = addText(texts);
        arrivalLocationTextView = addText(texts);
    }

    private void addDateEntry(int id) {
        TextView entry = new TextView(getContext());
        entry.setId(id);
        dateStack.addView(entry);
    }

    private TextView addText(LinearLayout parent) {
        TextView view = new TextView(getContext());
        // Each line spans the full width of the text stack.
        parent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setVisitDetails(VisitDisplayDetails details) {
        // Null hides the control; any other value makes it visible again, which matters when a
        // reused view was hidden for an earlier visit.
        if (details == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        dateStack.bind(details);
        // Through FeedDisplayTextControl.setText a blank line is hidden, so a visit without a
        // department text shows only the other three lines.
        FeedDisplayTextControl.setText(timeTextView, details.getTimeDisplayText());
        FeedDisplayTextControl.setText(providerTextView, details.getProviderDisplayText());
        FeedDisplayTextControl.setText(departmentTextView, details.getDepartmentDisplayText());
        FeedDisplayTextControl.setText(arrivalLocationTextView, details.getArrivalLocationDisplayText());
    }

    /**
     * Shows the date with its year even when it is less than a year away.
     */
    public void showAppointmentWithYear(VisitDisplayDetails details) {
        // Rebinds only the date stack, with the extra flag; the text lines and the control's
        // visibility are left untouched.
        dateStack.bind(details, true);
    }

    public void setVerticalDateStackTextColor(int color) {
        dateStack.setTextColor(color);
    }

    public void setTimeTextColor(int color) {
        timeTextView.setTextColor(color);
    }
}
