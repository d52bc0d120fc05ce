package epic.mychart.android.library.api.alerts;

/**
 * Alert for health reminders, each identified by its reminder name.
 */
public interface IWPHealthRemindersAlert extends IWPAlert {

    /**
     * Returns the health reminder name.
     */
    String getHealthReminderName();
}
