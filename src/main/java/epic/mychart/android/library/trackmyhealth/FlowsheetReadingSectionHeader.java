package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.Date;

/**
 * Reading used to define a section header when a list of Reading is populated in the View History
 * screen.
 */
class FlowsheetReadingSectionHeader extends FlowsheetReading {
    private final Date sectionDate;

    /**
     * Creates a flowsheet reading to serve as a View Holder section header.
     *
     * @param date The date in which the section represents
     */
    public FlowsheetReadingSectionHeader(Date date) {
        // Only the date is set here. Every reading field keeps its default, since this object is
        // used only as a list divider.
        this.sectionDate = date;
    }

    /**
     * Helper method to format the section header's title to a date in the form of Month, Year.
     * Ex.- February 2017
     *
     * @param context The context in which the section header exists
     * @return The section title
     */
    public String getSectionTitle(Context context) {
        // A null date gives an empty title rather than a formatted date.
        if (sectionDate == null) {
            return "";
        }

        // Check if the section is the current month, then display This Month text
        if (MyChartDateUtil.isSameMonth(sectionDate, new Date())) {
            return context.getString(R.string.wp_flowsheet_row_detail_this_month);
        }

        return MyChartDateUtil.formatDateStyle(context, sectionDate, MyChartDateUtil.DateFormatType.MONTH_YEAR);
    }
}
