package com.brivitra.patientengagement.todo.models;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.util.ToDoHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This model object represents all of the time zone information that is auto-filled based on data returned from ToDo
 */

public class TimeZonePreferences {

    @SerializedName("NotificationTimeZoneTitle")
    private String notificationTimeZoneTitle;

    @SerializedName("ServerTimeZoneTitle")
    private String serverTimeZoneTitle;

    @SerializedName("AlertWhenTimeZoneDiffers")
    private boolean alertWhenTimeZoneDiffers = false;

    @SerializedName("AvailableTimeZones")
    private List<String> availableTimeZones = new ArrayList<>();

    public TimeZonePreferences() {
        // Both titles start as the default zone's title, so a no-arg instance reports its
        // notification zone as set.
        notificationTimeZoneTitle = ToDoHelper.getDefaultZoneOffsetInfo().getTitle();
        serverTimeZoneTitle = ToDoHelper.getDefaultZoneOffsetInfo().getTitle();
    }

    public TimeZonePreferences(TimeZoneEntry notificationTZ, TimeZoneEntry serverTZ) {
        notificationTimeZoneTitle = notificationTZ.getTitle();
        serverTimeZoneTitle = serverTZ.getTitle();
    }

    public TimeZonePreferences(String notificationTZ, String serverTZ, boolean alert) {
        this.notificationTimeZoneTitle = notificationTZ;
        this.serverTimeZoneTitle = serverTZ;
        this.alertWhenTimeZoneDiffers = alert;
    }

    // region Accessors/Mutators

    public void setNotificationTimeZone(TimeZoneEntry notificationTimeZone) {
        // Only the entry's title is kept; its date and its pinned and favorite flags are dropped.
        notificationTimeZoneTitle = notificationTimeZone.getTitle();
    }

    public TimeZoneEntry getNotificationTimeZone() {
        // A blank title yields the default entry; otherwise each call builds a new TimeZoneEntry,
        // so repeated calls return distinct objects that are equal by title.
        return (StringUtils.isBlank(notificationTimeZoneTitle)) ? ToDoHelper.getDefaultZoneOffsetInfo() : new TimeZoneEntry(notificationTimeZoneTitle);
    }

    public String getNotificationTimeZoneTitle() {
        // Unlike the other getters, this one writes the default title into the field when it is
        // blank, so isNotificationTimeZoneSet returns true after it has been called.
        return (StringUtils.isBlank(notificationTimeZoneTitle)) ? (notificationTimeZoneTitle = ToDoHelper.getDefaultZoneOffsetInfo().getTitle()) : notificationTimeZoneTitle;
    }

    public boolean isNotificationTimeZoneSet() {
        return !StringUtils.isBlank(notificationTimeZoneTitle);
    }

    public TimeZoneEntry getServerTimeZone() {
        return (StringUtils.isBlank(serverTimeZoneTitle)) ? ToDoHelper.getDefaultZoneOffsetInfo() : new TimeZoneEntry(serverTimeZoneTitle);
    }

    public boolean isAlertWhenTimeZoneDiffers() {
        return alertWhenTimeZoneDiffers;
    }

    public void setAlertWhenTimeZoneDiffers(boolean alertWhenTimeZoneDiffers) {
        this.alertWhenTimeZoneDiffers = alertWhenTimeZoneDiffers;
    }

    public List<String> getAvailableTimeZones() {
        // Returns the live list, so changes made by callers alter this object's own list.
        return availableTimeZones;
    }

    public void setNotificationTimeZoneTitle(String notificationTimeZoneTitle) {
        this.notificationTimeZoneTitle = notificationTimeZoneTitle;
    }
    // endregion
}
