/*
 * Gson body of the personalized notification groups reply, plus three time zone fields that
 * getTimeZonePreferences packs into a new TimeZonePreferences on each call.
 */
package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.NotificationGroup;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;

import java.util.ArrayList;
import java.util.List;

public class PersonalizedGroups {
    @com.google.gson.annotations.SerializedName("PersonalizedGroups")
    private List<NotificationGroup> groups = new ArrayList<NotificationGroup>();

    /**
     * These three fields default to empty titles and false, so a reply without time zone keys
     * still yields a complete preferences object.
     */
    @com.google.gson.annotations.SerializedName("NotificationTimeZoneTitle")
    String notificationTimeZoneTitle = "";

    @com.google.gson.annotations.SerializedName("ServerTimeZoneTitle")
    String serverTimeZoneTitle = "";

    @com.google.gson.annotations.SerializedName("AlertWhenTimeZoneDiffers")
    boolean alertWhenTimeZoneDiffers = false;

    public List<NotificationGroup> getGroups() {
        return groups;
    }

    public TimeZonePreferences getTimeZonePreferences(){
        return new TimeZonePreferences(notificationTimeZoneTitle, serverTimeZoneTitle, alertWhenTimeZoneDiffers);
    }
}
