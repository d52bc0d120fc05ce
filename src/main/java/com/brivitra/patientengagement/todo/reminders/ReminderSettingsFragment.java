package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.NotificationGroup;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * A non-visual fragment that loads and saves the reminder settings.
 */
public class ReminderSettingsFragment extends Fragment {

    /**
     * Null until the first load succeeds; the toggle and delete listeners write into it.
     */
    TimeZonePreferences settings;
    /**
     * Empty list from onCreate until a successful load replaces it with the server's groups;
     * applyGroupTime searches it.
     */
    List<NotificationGroup> notificationGroups;
    /**
     * The parent fragment, set in onAttach and cleared in onDetach. The listener objects check it
     * for null, so replies that arrive while detached only update fields.
     */
    SettingsListener listener;
    // 0 while loading, 1 once loaded, -1 if loading failed
    int loadState;
    /**
     * True while a save, toggle or delete request is pending; each of their listeners sets it back
     * to false on success and on error.
     */
    boolean loading;

    public ReminderSettingsFragment() {
    }

    /**
     * Loads the reminders and notification groups.
     */
    private void fetchNotificationGroups() {
        // With no patient context or patient, nothing is requested and loadState stays 0.
        PatientContext patientContext = getPatientContext();
        if (patientContext != null && patientContext.getPatient() != null) {
            ToDoWebServiceProvider.getInstance().getTaskConfig(patientContext)
                    .setCompleteListener(new ReminderLoadCompleteListener(this))
                    .setErrorListener(new ReminderLoadErrorListener(this))
                    .run();
        }
    }

    /**
     * Updates the schedule in the given notification group to the given number of seconds.
     *
     * @param groupId The string containing the ID of the group to change.
     * @param seconds The number of seconds.
     */
    final void applyGroupTime(String groupId, int seconds) {
        // groupId must parse as a decimal long, or Long.valueOf throws NumberFormatException. The
        // first group whose number matches is used.
        long number = Long.valueOf(groupId);
        NotificationGroup notificationGroup = null;
        for (NotificationGroup group : notificationGroups) {
            if (group.getNumber() == number) {
                notificationGroup = group;
                break;
            }
        }
        // Builds a time of day in GMT. Hour and minute are zeroed and seconds goes into the
        // seconds field, which the lenient Calendar rolls over: 30600 gives 08:30:00 GMT on the
        // current date. Milliseconds keep the current clock value.
        Calendar time = Calendar.getInstance();
        time.setTimeZone(TimeZone.getTimeZone("GMT"));
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, seconds);
        notificationGroup.setPersonalizedTime(time.getTime());
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    /**
     * Saves whether notifications are enabled or not to the server.
     *
     * @param isEnabled Whether notification should be enabled.
     */
    private void saveEnabledState(boolean isEnabled) {
        // Set before the patient check; the toggle listeners clear it when the server answers.
        loading = true;
        PatientContext patientContext = getPatientContext();
        if (patientContext != null && patientContext.getPatient() != null) {
            ToDoWebServiceProvider.getInstance().setNotificationsEnabled(patientContext, isEnabled)
                    .setCompleteListener(new SettingsToggleCompleteListener(this, isEnabled))
                    .setErrorListener(new SettingsToggleErrorListener(this))
                    .run();
        }
    }

    /**
     * Sends the given value to the server and stores it in the settings once that succeeds.
     *
     * @param groupId The string to send.
     */
    private void deleteGroup(String groupId) {
        loading = true;
        PatientContext patientContext = getPatientContext();
        if (patientContext != null && patientContext.getPatient() != null) {
            // Deletion is the only request that shows a loading state on the listener before it is
            // sent.
            listener.showLoading();
            ToDoWebServiceProvider.getInstance().deleteTask(patientContext, groupId)
                    .setCompleteListener(new SettingsDeleteCompleteListener(this, groupId))
                    .setErrorListener(new SettingsDeleteErrorListener(this))
                    .run();
        }
    }

    public void setNotificationsEnabled(boolean enabled) {
        if (ToDoHelper.hasAssignedTasksPersonalizeTimeForPatient(getPatientContext())) {
            saveEnabledState(enabled);
        } else {
            listener.showToggleError();
        }
    }

    public void removeGroup(String groupId) {
        if (ToDoHelper.canPersonalizeAssignedTaskTime(getPatientContext())) {
            deleteGroup(groupId);
        } else {
            listener.showSettingsError();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener must be the parent fragment; any other parent throws
        // IllegalArgumentException.
        Fragment callbackFrag = getParentFragment();
        if (callbackFrag instanceof SettingsListener) {
            listener = (SettingsListener) callbackFrag;
        } else {
            throw new IllegalArgumentException(callbackFrag.toString()
                    + " must implement " + SettingsListener.class.getName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so onCreate, and the load it starts, runs once
        // per instance rather than on each recreation.
        setRetainInstance(true);
        notificationGroups = new ArrayList<>();
        loadState = 0;
        loading = false;
        fetchNotificationGroups();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the group list and a restoreSuccess flag of true into the state bundle.
        outState.putParcelableArrayList("companion.notification_groups",
                (ArrayList<NotificationGroup>) notificationGroups);
        outState.putBoolean("companion.restoreSuccess", true);
    }

    public int getLoadState() {
        return loadState;
    }

    public boolean isLoading() {
        return loading;
    }

    public TimeZonePreferences getSettings() {
        return settings;
    }

    public List<NotificationGroup> getNotificationGroups() {
        return notificationGroups;
    }

    /**
     * Saves a group's set time in seconds to the server.
     *
     * @param groupId The string containing the ID of the group to change.
     * @param seconds The number of seconds.
     */
    private void saveGroupTime(String groupId, int seconds) {
        loading = true;
        PatientContext patientContext = getPatientContext();
        if (patientContext != null && patientContext.getPatient() != null) {
            // The seconds are sent as a decimal string, so 30600 goes out as "30600". The same
            // groupId and seconds go to the success listener so applyGroupTime can apply them
            // locally.
            ToDoWebServiceProvider.getInstance()
                    .completeTask(patientContext, groupId, Integer.toString(seconds))
                    .setCompleteListener(new ReminderSaveCompleteListener(this, groupId, seconds))
                    .setErrorListener(new ReminderSaveErrorListener(this, groupId))
                    .run();
        }
    }

    public static ReminderSettingsFragment newInstance(PatientContext patientContext) {
        ReminderSettingsFragment returnVal = new ReminderSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ToDo_PatientContext", patientContext);
        returnVal.setArguments(bundle);
        return returnVal;
    }

    /**
     * Updates a group's time.
     *
     * @param groupId The string containing the ID of the group to change.
     * @param seconds The number of seconds.
     */
    public void setGroupTime(String groupId, int seconds) {
        // Without permission nothing is sent, and the group is reported as a save error at once.
        if (ToDoHelper.canPersonalizeAssignedTaskTime(getPatientContext())) {
            saveGroupTime(groupId, seconds);
        } else {
            listener.showSaveError(groupId);
        }
    } // setGroupTime

    /**
     * Interface for listening to the status of the ReminderSettingsFragment
     */
    interface SettingsListener {

        /**
         * Called only from deleteGroup, before its request is sent.
         */
        void showLoading();

        void showLoaded();

        void showLoadError();

        /**
         * Reported by the save error listener and also by setGroupTime when its permission check
         * fails.
         */
        void showSaveError(String groupId);

        /**
         * Called after applyGroupTime has updated the local group.
         */
        void showSaveComplete(String groupId);

        /**
         * Receives the flag as read back from settings after it was stored.
         */
        void showToggleComplete(boolean isEnabled);

        void showSettingsError();

        /**
         * Receives the settings title as read back after groupId was written into it.
         */
        void showDeleteComplete(String groupId);

        /**
         * Reported by the toggle error listener and also by setNotificationsEnabled when its check
         * fails.
         */
        void showToggleError();
    }

    /**
     * Four of these methods share signatures with this fragment's public getters, but the fragment
     * does not declare this interface.
     */
    interface GroupsView {

        void setGroupTimeValue(String groupId, int seconds);

        List<TaskSummary.Entry> getGroupItems(String groupId);

        void setEnabledState(boolean isEnabled);

        void setGroupFailed(String groupId);

        int getLoadState();

        boolean isLoading();

        TimeZonePreferences getSettings();

        List<NotificationGroup> getNotificationGroups();
    }

}
