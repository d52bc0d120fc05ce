package epic.mychart.android.library.api.alerts;

/**
 * Interface for phone and/or email information
 */
public interface IWPUpdateNotificationPreferencesAlert extends IWPAlert {
    /**
     * Retrieves the phone number on file.
     */
    String getPhoneNumber();

    /**
     * Retrieves the email on file.
     */
    String getEmail();
}
