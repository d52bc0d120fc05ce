package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.component.ToDoWebService;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.models.NotificationPreferences;
import com.brivitra.patientengagement.todo.status.TaskStatus;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This fragment contains logic to load and save notification preference settings.
 */

public class NotificationSettingsFragment extends Fragment {
    NotificationPreferences settings;
    TaskStatus loadState;
    Callbacks callbacks;

    interface Callbacks {
        /**
         * Called when settings load completes successfully
         */
        public void onSettingsLoaded();

        /**
         * Called when settings load fails
         */
        public void onSettingsLoadFailed();

        /**
         * Called when settings save completes successfully
         */
        public void onSettingsSaved();

        /**
         * Called when settings save fails
         */
        public void onSettingsSaveFailed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A parent that is not Callbacks throws. A null parent throws NullPointerException from
        // toString instead.
        Fragment parent = getParentFragment();

        if (parent instanceof Callbacks) {
            this.callbacks = (Callbacks) parent;
        } else {
            throw new IllegalArgumentException(parent.toString()
                    + " must implement " + Callbacks.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained instance: onCreate, and so loadSettings, runs only for a new fragment, not on
        // rotation.
        setRetainInstance(true);

        settings = new NotificationPreferences();
        loadState = TaskStatus.NOT_STARTED;

        // Load notification settings
        loadSettings();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the listeners do not call into a detached parent. Every listener checks for
        // null.
        callbacks = null;
    }

    /**
     * Gets the current state of loading notification settings.
     *
     * @return a value from TaskStatus
     */
    public TaskStatus getLoadState() {
        return loadState;
    }

    /**
     * Checks whether any notification options are enabled for daily digest.
     *
     * @return true if daily digest master enabled, false otherwise
     */
    public boolean isMasterEnabled() {
        return settings.getCanChangeDailyDigest();
    }

    /**
     * Checks whether any notification options are enabled for general task reminders.
     *
     * @return true if general task reminders enabled, false otherwise
     */
    public boolean isPushEnabled() {
        return settings.getCanChangeGeneralTaskReminder();
    }

    /**
     * Checks whether any notification options are enabled for questionnaire task reminders.
     *
     * @return true if questionnaire task reminders enabled, false otherwise
     */
    public boolean isVoiceEnabled() {
        return settings.getCanChangeQuestionnaireTaskReminder();
    }

    /**
     * Checks whether any notification options are enabled for flowsheet task reminders.
     *
     * @return true if flowsheet task reminders enabled, false otherwise
     */
    public boolean isEmailEnabled() {
        return settings.getCanChangeFlowsheetTaskReminder();
    }

    /**
     * Checks whether any notification options are enabled for educational task reminders.
     *
     * @return true if educational task reminders enabled, false otherwise
     */
    public boolean isSmsEnabled() {
        return settings.getCanChangeEducationTaskReminder();
    }

    /**
     * Checks whether any notification options are enabled for medication task reminders.
     *
     * @return true if medication task reminders enabled, false otherwise
     */
    public boolean isPagerEnabled() {
        return settings.getCanChangeMedicationTaskReminder();
    }

    /**
     * The "supported" checks below return whether an option exists. The is*Enabled ones above
     * return whether it can be changed.
     */
    public boolean isSubOptionEnabled() {
        return settings.isDailyDigestSupported();
    }

    /**
     * Returns true when any receive flag is set in the current settings. It does not compare
     * against earlier values.
     */
    public boolean hasUnsavedChanges() {
        return hasAnyReceiveFlag(settings);
    }

    /**
     * Checks whether any notification options are enabled for daily digest.
     *
     * @return true if daily digest enabled, false otherwise
     */
    public boolean isDailyEnabled() {
        return settings.receiveDailyDigestFlag();
    }

    public boolean isTextEnabled() {
        return settings.isMedicationTaskReminderSupported();
    }

    public boolean isWeeklyEnabled() {
        return settings.receiveQuestionnaireTaskRemindersFlag();
    }

    public boolean isDigestEnabled() {
        return settings.receiveGeneralTaskRemindersFlag();
    }

    public boolean isVoicemailEnabled() {
        return settings.receiveFlowsheetTaskRemindersFlag();
    }

    public boolean isSummaryEnabled() {
        return settings.receiveMedicationTaskRemindersFlag();
    }

    public boolean isDetailEnabled() {
        return settings.receiveEducationTaskRemindersFlag();
    }

    public boolean isAnyNotificationEnabled() {
        return isSubOptionEnabled() || hasAnySubOptionEnabled();
    }

    /**
     * Checks whether every supported notification option can also be changed.
     *
     * @return true if all supported options can be changed, false otherwise
     */
    public boolean areAllSupportedSettingsChangeable() {
        // Every supported option must also be changeable. A single supported but locked option
        // returns false.
        if (isSubOptionEnabled() && !isMasterEnabled()) {
            return false;
        }
        if (isAlertEnabled() && !isPushEnabled()) {
            return false;
        }
        if (isCallEnabled() && !isSmsEnabled()) {
            return false;
        }
        if (isTextEnabled() && !isPagerEnabled()) {
            return false;
        }
        if (isReminderEnabled() && !isVoiceEnabled()) {
            return false;
        }
        return !isChatEnabled() || isEmailEnabled();
    }

    public boolean hasAnySubOptionEnabled() {
        return isAlertEnabled() || isCallEnabled() || isTextEnabled() || isReminderEnabled() || isChatEnabled();
    }

    public boolean isAlertEnabled() {
        return settings.isGeneralTaskReminderSupported();
    }

    public boolean isCallEnabled() {
        return settings.isEducationTaskReminderSupported();
    }

    public boolean isReminderEnabled() {
        return settings.isQuestionnaireTaskReminderSupported();
    }

    public boolean isChatEnabled() {
        return settings.isFlowsheetTaskReminderSupported();
    }

    /**
     * Turns a count of seconds since midnight into a time on today's date. For example, "3600"
     * becomes 01:00. The hour and minute are set in the device zone before GMT is applied.
     * Non-numeric text throws NumberFormatException.
     */
    protected Date toDate(String date) {
        if (date != null && !date.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);

            final int offsetTime = Integer.parseInt(date);
            calendar.set(Calendar.SECOND, offsetTime);

            calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
            return calendar.getTime();
        }

        return null;
    }

    /**
     * Gets the notification time for this fragment
     *
     * @return current notification time
     */
    public Date getNotificationTime() {
        // Used when no time is stored. The constant is in milliseconds from the epoch, so the date
        // is 12:00 GMT on 1 January 1970.
        if (settings.getDailyDigestTimeUtc() == null || settings.getDailyDigestTimeUtc().isEmpty()) {
            //Return a default time otherwise. 12 AM(0 seconds) + 12 hours.
            final long dayOffsetSeconds = 43200000L;
            return new Date(dayOffsetSeconds);
        }

        return toDate(settings.getDailyDigestTimeUtc());
    }

    /**
     * Converts a time into seconds since midnight in GMT. For example, 09:30 GMT becomes "34200".
     * A null date gives an empty string.
     */
    protected String formatTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        return Long.toString((hour * 60 * 60) + (min * 60));
    }

    /**
     * Loads notification settings.
     */
    private void loadSettings() {
        // Without a patient, loadState stays NOT_STARTED and no callback fires.
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            loadState = TaskStatus.IN_PROGRESS;
            ToDoWebService provider = ToDoWebServiceProvider.getInstance();
            provider.getTaskStatuses(getPatientContext())
                    .setCompleteListener(new LoadSettingsCompleteListener(this))
                    .setErrorListener(new LoadSettingsErrorListener(this))
                    .run();
        }
    }

    final PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }

        return null;
    }

    /**
     * Checks whether any of the notification options are enabled.
     *
     * @return true if any notification options enabled, false otherwise
     */
    public boolean hasAnyEnabled() {
        return isMasterEnabled()
                || isPushEnabled()
                || isSmsEnabled()
                || isPagerEnabled()
                || isVoiceEnabled()
                || isEmailEnabled();
    }

    private void saveSettings(NotificationPreferences updatedSettings) {
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            // The overall notifications switch sent to the server is on when any single receive
            // flag is set.
            boolean enableNotifications = hasAnyReceiveFlag(updatedSettings);
            boolean enableDailyDigest = updatedSettings.receiveDailyDigestFlag();
            String dailyDigestTimeUtc = updatedSettings.getDailyDigestTimeUtc();

            ToDoWebService provider = ToDoWebServiceProvider.getInstance();
            provider.saveTaskPreferences(getPatientContext(), enableNotifications, enableDailyDigest, dailyDigestTimeUtc, updatedSettings)
                    .setCompleteListener(new SaveSettingsCompleteListener(this, updatedSettings))
                    .setErrorListener(new SaveSettingsErrorListener(this))
                    .run();
        }
    }

    public static NotificationSettingsFragment newInstance(PatientContext context) {
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", context);
        fragment.setArguments(args);

        return fragment;
    }

    public void updateSettings(boolean isEnabled,
                               Date notificationTime,
                               boolean enabledGeneralNotification,
                               boolean enabledMedicationNotification,
                               boolean enabledQuestionnaireNotification,
                               boolean enabledFlowsheetNotification,
                               boolean enabledEducationalNotification) {
        // Generate the save request from the passed in new values
        if (ToDoHelper.hasAssignedTasksPersonalizeTimeForPatient(getPatientContext())) {
            // A new object holds only the chosen values. The fragment's settings change only after
            // the save succeeds.
            NotificationPreferences updatedSettings = new NotificationPreferences();
            updatedSettings.setReceiveDailyDigest(isEnabled);
            updatedSettings.setDailyDigestTimeUtc(formatTime(notificationTime));
            updatedSettings.setReceiveGeneralTaskReminders(enabledGeneralNotification);
            updatedSettings.setReceiveMedicationTaskReminders(enabledMedicationNotification);
            updatedSettings.setReceiveQuestionnaireTaskReminders(enabledQuestionnaireNotification);
            updatedSettings.setReceiveFlowsheetTaskReminders(enabledFlowsheetNotification);
            updatedSettings.setReceiveEducationTaskReminders(enabledEducationalNotification);

            // Save updated settings
            saveSettings(updatedSettings);
        } else {
            // Reports failure without a request. This assumes callbacks is set, which holds only
            // while the fragment is attached.
            callbacks.onSettingsSaveFailed();
        }
    }

    private boolean hasAnyReceiveFlag(NotificationPreferences settings) {
        return settings.receiveDailyDigestFlag()
                || settings.receiveGeneralTaskRemindersFlag()
                || settings.receiveMedicationTaskRemindersFlag()
                || settings.receiveQuestionnaireTaskRemindersFlag()
                || settings.receiveFlowsheetTaskRemindersFlag()
                || settings.receiveEducationTaskRemindersFlag();
    }
}
