/*
 * Receives whether the user accepted an appointment arrival reminder prompt.
 */
package epic.mychart.android.library.location.listeners;

public interface ReminderResponseListener {
    void respondToReminder(boolean didAccept);
}
