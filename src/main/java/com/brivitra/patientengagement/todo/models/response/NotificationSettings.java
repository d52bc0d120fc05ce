package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.models.NotificationPreferences;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

public class NotificationSettings {
    @com.google.gson.annotations.SerializedName("ReceiveTaskReminders")
    private boolean receiveTaskReminders = false;

    @com.google.gson.annotations.SerializedName("UseDailyDigest")
    private boolean useDailyDigest = false;

    /**
     * The digest time is kept as the raw string from the reply and defaults to empty when the key
     * is missing.
     */
    @com.google.gson.annotations.SerializedName("DailyDigestTimeUTC")
    private String dailyDigestTimeUtc = "";

    @com.google.gson.annotations.SerializedName("Setting")
    private NotificationPreferences setting = new NotificationPreferences();

    public NotificationPreferences getSettings(PatientContext patientContext){
        if (!ToDoHelper.supportsTaskTypeNotifications(patientContext)){
            //Construct preferences from the single reminder setting
            return buildDefaultSettings();
        } else{
            //Return the per-type settings from the response
            return setting;
        }
    }

    /**
     * Builds preferences from the flat fields alone, ignoring setting. The one reminder flag is
     * copied to all five task types, e.g. ReceiveTaskReminders true turns on general, education,
     * medication, questionnaire and flowsheet reminders together.
     */
    private NotificationPreferences buildDefaultSettings() {
        NotificationPreferences pref = new NotificationPreferences(true);
        pref.setReceiveDailyDigest(useDailyDigest);
        pref.setDailyDigestTimeUtc(dailyDigestTimeUtc);

        //dependant on the value of receiveTaskReminders
        pref.setReceiveGeneralTaskReminders(receiveTaskReminders);
        pref.setReceiveEducationTaskReminders(receiveTaskReminders);
        pref.setReceiveMedicationTaskReminders(receiveTaskReminders);
        pref.setReceiveQuestionnaireTaskReminders(receiveTaskReminders);
        pref.setReceiveFlowsheetTaskReminders(receiveTaskReminders);
        return pref;
    }
}
