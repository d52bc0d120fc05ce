package epic.mychart.android.library.customobjects;

import epic.mychart.android.library.utilities.DateUtil2;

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
                return DateUtil2.getOneWeekAgo();
            case MONTH:
                return DateUtil2.getOneMonthAgo();
            case YEAR:
                return DateUtil2.getOneYearAgo();
            case DAY:
            default:
                return DateUtil2.getStartOfDay(new Date());
        }
    }

    /**
     * @return The last moment of the range: the end of today.
     */
    public Date getEndDate() {
        return DateUtil2.endOfDay(new Date());
    }
}
