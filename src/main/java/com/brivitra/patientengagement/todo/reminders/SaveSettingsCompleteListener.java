/*
 * After a successful save request, copies the submitted preference values into the fragment's
 * loaded settings and then notifies the attached callbacks. Each value is copied only when the
 * fragment reports that category as changeable. A category the loaded settings mark as not
 * changeable therefore keeps its loaded value, even if the submitted object carries a different
 * one.
 */
package com.brivitra.patientengagement.todo.reminders;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.NotificationPreferences;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * After the call to the webservice to update the notification settings, update the fragment's settings and call
 * the callback to notify the settings have been updated.
 */
class SaveSettingsCompleteListener implements OnWebServiceCompleteListener<NoOpResult> {
    final NotificationSettingsFragment fragment;
    /**
     * The preferences that were sent in the save request, used only as the source of the copy.
     */
    final NotificationPreferences settings;

    SaveSettingsCompleteListener(NotificationSettingsFragment fragment, NotificationPreferences settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    public void onWebServiceComplete(NoOpResult result) {
        // The daily digest flag and, in the next check, its time are both gated by the same
        // daily-digest changeability flag.
        if (fragment.isMasterEnabled()) {
            fragment.settings.setReceiveDailyDigest(settings.receiveDailyDigestFlag());
        }

        if (fragment.isMasterEnabled()) {
            fragment.settings.setDailyDigestTimeUtc(settings.getDailyDigestTimeUtc());
        }

        if (fragment.isPushEnabled()) {
            fragment.settings.setReceiveGeneralTaskReminders(settings.receiveGeneralTaskRemindersFlag());
        }

        if (fragment.isPagerEnabled()) {
            fragment.settings.setReceiveMedicationTaskReminders(settings.receiveMedicationTaskRemindersFlag());
        }

        if (fragment.isVoiceEnabled()) {
            fragment.settings.setReceiveQuestionnaireTaskReminders(settings.receiveQuestionnaireTaskRemindersFlag());
        }

        if (fragment.isEmailEnabled()) {
            fragment.settings.setReceiveFlowsheetTaskReminders(settings.receiveFlowsheetTaskRemindersFlag());
        }

        if (fragment.isSmsEnabled()) {
            fragment.settings.setReceiveEducationTaskReminders(settings.receiveEducationTaskRemindersFlag());
        }

        // Null once the fragment is detached; the settings are still updated, but no callback
        // runs.
        if (fragment.callbacks != null) {
            fragment.callbacks.onSettingsSaved();
        }
    }
}
