package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.HealthMaintenanceTask;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import com.brivitra.patientengagement.todo.models.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of the main load. The private constructor means instances come only from deserialization,
 * and every list starts empty.
 */
public class LoadResult {
    @b.a.b.a.c_2("Appointments")
    private List<Appointment> appointments = new ArrayList<Appointment>();

    @b.a.b.a.c_2("HealthAdvisories")
    private List<HealthMaintenanceTask> healthAdvisories = new ArrayList<HealthMaintenanceTask>();

    @b.a.b.a.c_2("Tasks")
    private List<Task> tasks = new ArrayList<Task>();

    /**
     * Notifications count as on when the field is absent.
     */
    @b.a.b.a.c_2("IsNotifOn")
    private boolean notifOn = true;

    @b.a.b.a.c_2("AdditionalTimeZoneSettings")
    private TimeZonePreferences additionalTimeZoneSettings = new TimeZonePreferences();

    /**
     * Not tied to any response field; callers fill it through the returned live list.
     */
    private List<Object> extras = new ArrayList<Object>();

    private LoadResult() { }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public List<HealthMaintenanceTask> getHealthAdvisories() {
        return healthAdvisories;
    }

    public boolean isNotificationsOn() {
        return notifOn;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public List<Object> getExtras() {
        return extras;
    }

    /**
     * Falls back to empty preferences if deserialization set the field to null.
     */
    public TimeZonePreferences getTimeZoneSettings(){
        if (additionalTimeZoneSettings != null) {
            return additionalTimeZoneSettings;
        } else {
            return new TimeZonePreferences();
        }
    }

    /**
     * Writes into the stored settings directly, so a null field here throws rather than using the
     * fallback.
     */
    public void setNotificationTimeZone(TimeZoneEntry timeZone) {
        additionalTimeZoneSettings.setNotificationTimeZone(timeZone);
    }
}
