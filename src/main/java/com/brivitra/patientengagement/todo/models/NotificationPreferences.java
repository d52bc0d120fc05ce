/*
 * Holds reminder settings read by Gson from JSON, with three booleans for each channel: daily
 * digest, general, medication, questionnaire, flowsheet and education tasks. For each channel, one
 * flag says whether it is supported, one says whether the user may change it, and one says whether
 * reminders are received. Only the receive flags and the digest time have setters. The supported
 * and can-change values come either from deserialization or from the fillAllOptions constructor.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

public class NotificationPreferences {

    /**
     * Every field starts false, or empty for the time string. When Gson builds the object through
     * the no-argument constructor, a key missing from the JSON therefore keeps that default.
     */
    @SerializedName("IsDailyDigestSupported")
    private boolean dailyDigestSupported = false;

    @SerializedName("CanChangeDailyDigest")
    private boolean canChangeDailyDigest = false;

    @SerializedName("ReceiveDailyDigest")
    private boolean receiveDailyDigest = false;

    /**
     * Kept as the raw string from the JSON; this class never parses or checks it.
     */
    @SerializedName("DailyDigestTimeUTC")
    private String dailyDigestTimeUtc = "";

    /**
     * From here the digest pattern repeats for each task type: the Is...Supported flag, then
     * CanChange..., then Receive..., each read by a matching getter below.
     */
    @SerializedName("IsGeneralTaskReminderSupported")
    private boolean generalTaskReminderSupported = false;

    @SerializedName("CanChangeGeneralTaskReminder")
    private boolean canChangeGeneralTaskReminder = false;

    @SerializedName("ReceiveGeneralTaskReminders")
    private boolean receiveGeneralTaskReminders = false;

    @SerializedName("IsMedicationTaskReminderSupported")
    private boolean medicationTaskReminderSupported = false;

    @SerializedName("CanChangeMedicationTaskReminder")
    private boolean canChangeMedicationTaskReminder = false;

    @SerializedName("ReceiveMedicationTaskReminders")
    private boolean receiveMedicationTaskReminders = false;

    @SerializedName("IsQuestionnaireTaskReminderSupported")
    private boolean questionnaireTaskReminderSupported = false;

    @SerializedName("CanChangeQuestionnaireTaskReminder")
    private boolean canChangeQuestionnaireTaskReminder = false;

    @SerializedName("ReceiveQuestionnaireTaskReminders")
    private boolean receiveQuestionnaireTaskReminders = false;

    @SerializedName("IsFlowsheetTaskReminderSupported")
    private boolean flowsheetTaskReminderSupported = false;

    @SerializedName("CanChangeFlowsheetTaskReminder")
    private boolean canChangeFlowsheetTaskReminder = false;

    @SerializedName("ReceiveFlowsheetTaskReminders")
    private boolean receiveFlowsheetTaskReminders = false;

    @SerializedName("IsEducationTaskReminderSupported")
    private boolean educationTaskReminderSupported = false;

    @SerializedName("CanChangeEducationTaskReminder")
    private boolean canChangeEducationTaskReminder = false;

    @SerializedName("ReceiveEducationTaskReminders")
    private boolean receiveEducationTaskReminders = false;

    /**
     * Delegates with false, so a plain instance has every flag false and an empty digest time, the
     * same result a JSON payload with no keys yields.
     */
    public NotificationPreferences() {
        this(false);
    }

    /**
     * With fillAllOptions true, every channel is marked supported and changeable, but the six
     * receive flags stay false and the digest time stays empty. For example, new
     * NotificationPreferences(true).isMedicationTaskReminderSupported() is true while
     * receiveMedicationTaskRemindersFlag() is false.
     */
    public NotificationPreferences(boolean fillAllOptions) {
        if(!fillAllOptions) {
            return;
        }

        // Field initializers have already run by this point, so only the twelve supported and
        // can-change flags are overwritten.
        dailyDigestSupported = true;
        canChangeDailyDigest = true;
        generalTaskReminderSupported = true;
        canChangeGeneralTaskReminder = true;
        medicationTaskReminderSupported = true;
        canChangeMedicationTaskReminder = true;
        questionnaireTaskReminderSupported = true;
        canChangeQuestionnaireTaskReminder = true;
        flowsheetTaskReminderSupported = true;
        canChangeFlowsheetTaskReminder = true;
        educationTaskReminderSupported = true;
        canChangeEducationTaskReminder = true;
    }

    /**
     * Can-change getters report whether the user may toggle the matching receive flag; no setter
     * in this class checks them.
     */
    public boolean getCanChangeDailyDigest() {
        return canChangeDailyDigest;
    }
    public boolean getCanChangeEducationTaskReminder() {
        return canChangeEducationTaskReminder;
    }
    public boolean getCanChangeFlowsheetTaskReminder() {
        return canChangeFlowsheetTaskReminder;
    }
    public boolean getCanChangeGeneralTaskReminder() {
        return canChangeGeneralTaskReminder;
    }
    public boolean getCanChangeMedicationTaskReminder() {
        return canChangeMedicationTaskReminder;
    }
    public boolean getCanChangeQuestionnaireTaskReminder() {
        return canChangeQuestionnaireTaskReminder;
    }

    public String getDailyDigestTimeUtc() {
        return dailyDigestTimeUtc;
    }

    public boolean isDailyDigestSupported() {
        return dailyDigestSupported;
    }
    public boolean isEducationTaskReminderSupported() {
        return educationTaskReminderSupported;
    }
    public boolean isFlowsheetTaskReminderSupported() {
        return flowsheetTaskReminderSupported;
    }
    public boolean isGeneralTaskReminderSupported() {
        return generalTaskReminderSupported;
    }
    public boolean isMedicationTaskReminderSupported() {
        return medicationTaskReminderSupported;
    }
    public boolean isQuestionnaireTaskReminderSupported() {
        return questionnaireTaskReminderSupported;
    }

    /**
     * Receive getters carry a Flag suffix and return the current opt-in, including any value set
     * later through the matching setter.
     */
    public boolean receiveDailyDigestFlag() {
        return receiveDailyDigest;
    }
    public boolean receiveEducationTaskRemindersFlag() {
        return receiveEducationTaskReminders;
    }
    public boolean receiveFlowsheetTaskRemindersFlag() {
        return receiveFlowsheetTaskReminders;
    }
    public boolean receiveGeneralTaskRemindersFlag() {
        return receiveGeneralTaskReminders;
    }
    public boolean receiveMedicationTaskRemindersFlag() {
        return receiveMedicationTaskReminders;
    }
    public boolean receiveQuestionnaireTaskRemindersFlag() {
        return receiveQuestionnaireTaskReminders;
    }

    /**
     * Setters change only this object; nothing in this class sends the change anywhere.
     */
    public void setReceiveDailyDigest(boolean receiveDailyDigest) {
        this.receiveDailyDigest = receiveDailyDigest;
    }
    public void setReceiveEducationTaskReminders(boolean receiveEducationTaskReminders) {
        this.receiveEducationTaskReminders = receiveEducationTaskReminders;
    }
    public void setReceiveFlowsheetTaskReminders(boolean receiveFlowsheetTaskReminders) {
        this.receiveFlowsheetTaskReminders = receiveFlowsheetTaskReminders;
    }
    public void setReceiveGeneralTaskReminders(boolean receiveGeneralTaskReminders) {
        this.receiveGeneralTaskReminders = receiveGeneralTaskReminders;
    }
    public void setReceiveMedicationTaskReminders(boolean receiveMedicationTaskReminders) {
        this.receiveMedicationTaskReminders = receiveMedicationTaskReminders;
    }
    public void setReceiveQuestionnaireTaskReminders(boolean receiveQuestionnaireTaskReminders) {
        this.receiveQuestionnaireTaskReminders = receiveQuestionnaireTaskReminders;
    }

    /**
     * Stored without validation, so getDailyDigestTimeUtc returns exactly this value, null
     * included.
     */
    public void setDailyDigestTimeUtc(String dailyDigestTimeUtc) {
        this.dailyDigestTimeUtc = dailyDigestTimeUtc;
    }
}
