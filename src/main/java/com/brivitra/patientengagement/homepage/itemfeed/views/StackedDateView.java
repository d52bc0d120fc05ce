package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.VisitDisplayDetails;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a date as three stacked labels, with the order and the large label chosen by the date's
 * age and the locale.
 */
public class StackedDateView extends LinearLayout {

    public StackedDateView(Context context) {
        super(context);
    }

    public StackedDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StackedDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These are looked up on the first bind, so clearText and setTextColor fail if they run before
     * any bind.
     */
    public TextView topView;
    private TextView middleView;
    private TextView bottomView;

    private int textColor;

    private void findViews() {
        topView = (TextView)findViewById(R.id.wp_top_entry);
        middleView = (TextView)findViewById(R.id.wp_middle_entry);
        bottomView = (TextView)findViewById(R.id.wp_bottom_entry);
        // The branded primary color is read once, so later theme changes are not picked up unless
        // setTextColor is called.
        textColor = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY);
    }

    /**
     * Determine if a given date a year or more old. This will be used to determine how to display the date.
     * Calculates the difference between the start and end date.
     * @param start The start date
     * @param end The end date
     * @param forceOlderThanYear If true, the date is always treated as a year or more old
     * @return True if the date is a year or more old, otherwise false.
     */
    public static boolean isOlderThanOneYear(Date start, Date end, boolean forceOlderThanYear) {
        if (forceOlderThanYear) {
            return true;
        }
        // The difference is absolute, so the order of start and end does not matter; 365 whole
        // days, or more, counts as a year, with no leap-year handling.
        return (long)Math.abs(start.getTime() - end.getTime()) / (1000*60*60*24) >= 365;
    }

    /**
     * Determine if a given date a year or more old, compared to now. A missing date is not considered old.
     */
    public static boolean isOlderThanOneYear(Date date, boolean forceOlderThanYear) {
        if (forceOlderThanYear) {
            return true;
        }
        if (date == null) {
            return false;
        }
        // The date is compared with the current time, so a future date a year away also counts as
        // old.
        return isOlderThanOneYear(date, Calendar.getInstance().getTime(), forceOlderThanYear);
    }

    public void bind(VisitDisplayDetails visitDetails) {
        bind(visitDetails, false);
    }

    public void bind(VisitDisplayDetails visitDetails, boolean forceOlderThanYear) {
        bind(visitDetails.getWeekdayDisplayText(),
                visitDetails.getMonthDisplayText(),
                visitDetails.getDayDisplayText(),
                visitDetails.getYearDisplayText(),
                visitDetails.getDate(),
                forceOlderThanYear);
    }

    public void bind(String weekday, String month, String day, String year, Date date, boolean forceOlderThanYear) {
        if (topView == null) {
            findViews();
        }
        // Dates a year or more old show the year in place of the weekday.
        if(isOlderThanOneYear(date, forceOlderThanYear)) {
            // The month-first layout keeps the day as the large middle label; other locales put
            // the day or the weekday on top.
            if (LocaleUtil.isMonthFirst()) {
                bindTopView(month, TextStyle.NORMAL);
                bindMiddleView(day, TextStyle.LARGE);
                bindBottomView(year, TextStyle.NORMAL);
            } else {
                bindTopView(day, TextStyle.LARGE);
                bindMiddleView(month, TextStyle.NORMAL);
                bindBottomView(year, TextStyle.NORMAL);
            }
        } else {
            if (LocaleUtil.isMonthFirst()) {
                bindTopView(month, TextStyle.NORMAL);
                bindMiddleView(day, TextStyle.LARGE);
                bindBottomView(weekday, TextStyle.NORMAL);
            } else {
                bindTopView(weekday, TextStyle.NORMAL);
                bindMiddleView(day, TextStyle.LARGE);
                bindBottomView(month, TextStyle.NORMAL);
            }
        }
    }

    void bindTopView(String value, TextStyle style) {
        topView.setText(value);
        applyTextStyle(topView, style);
    }

    void bindMiddleView(String value, TextStyle style) {
        middleView.setText(value);
        applyTextStyle(middleView, style);
    }

    void bindBottomView(String value, TextStyle style) {
        bottomView.setText(value);
        applyTextStyle(bottomView, style);
    }

    enum TextStyle {
        LARGE,
        NORMAL
    }

    /**
     * The appearance is applied before the color because setTextAppearance also resets the text
     * color.
     */
    private void applyTextStyle(TextView textView, TextStyle style) {
        switch (style) {
            case LARGE:
                textView.setTextAppearance(getContext(), R.style.WP_Text_Title1);
                // The size is set after the appearance so that it overrides the Title1 size.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                break;
            case NORMAL:
                textView.setTextAppearance(getContext(), R.style.WP_Text_Body);
                break;
        }
        textView.setTextColor(textColor);
    }

    /**
     * Clears the text labels
     */
    public void clearText() {
        topView.setText("");
        middleView.setText("");
        bottomView.setText("");
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        topView.setTextColor(textColor);
        middleView.setTextColor(textColor);
        bottomView.setTextColor(textColor);
    }
}
