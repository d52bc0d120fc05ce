package epic.mychart.android.library.api.alerts;

/**
 * Interface for Date-Time strings for WPAPIAlert objects
 */
public interface IWPFormattedDate {

    /**
     * Returns a string with the date formatted as appropriate for the date - e.g. "10/31/2016" or "Yesterday".
     */
    String getFormattedDate();

    /**
     * Returns a string with the time formatted as appropriate for the date (e.g. "12:30 PM")
     */
    String getFormattedTime();

    /**
     * Returns whether the date is today's date.
     */
    boolean isToday();
}
