/*
 * Maps chart tabs to time ranges and back, mirroring positions in right-to-left layouts, and gives
 * each range's start and end dates through MyChartDateUtil. For positions 0 to 3, get and
 * getPosition are inverses.
 */
package epic.mychart.android.library.customobjects;

import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.Date;

/**
 * The time ranges a chart can show, ending today, in the order of their tabs (Day, Week, Month,
 * Year); right-to-left layouts show the tabs in the reverse order.
 */
public enum ChartTimeRange {
    DAY,
    WEEK,
    MONTH,
    YEAR;

    /**
     * @return The range of the tab at the position.
     */
    public static ChartTimeRange get(int position, boolean rightToLeft) {
        ChartTimeRange[] ranges = values();
        // With four values, right-to-left position 0 is YEAR and position 3 is DAY; an
        // out-of-range position such as 4 or -1 falls back to DAY.
        int index = rightToLeft ? ranges.length - 1 - position : position;
        if (index < 0 || index >= ranges.length) {
            return DAY;
        }
        return ranges[index];
    }

    /**
     * @return The position of the tab of the range.
     */
    public int getPosition(boolean rightToLeft) {
        return rightToLeft ? values().length - 1 - ordinal() : ordinal();
    }

    /**
     * @return The first moment of the range.
     */
    public Date getStartDate() {
        switch (this) {
            case WEEK:
                return MyChartDateUtil.getOneWeekAgo();
            case MONTH:
                return MyChartDateUtil.getOneMonthAgo();
            case YEAR:
                return MyChartDateUtil.getOneYearAgo();
            case DAY:
            default:
                // DAY begins at the start of today; every range ends at the same end of today.
                return MyChartDateUtil.getStartOfDay(new Date());
        }
    }

    /**
     * @return The last moment of the range: the end of today.
     */
    public Date getEndDate() {
        return MyChartDateUtil.endOfDay(new Date());
    }
}
