/*
 * Gson body of the load reply, holding appointments, health advisories, tasks, a notification flag
 * and extra time zone settings. Gson builds it through the private no-argument constructor, so the
 * initializers act as defaults for absent keys. An explicit JSON null still overwrites a field,
 * which is why getTimeZoneSettings checks for null.
 */
package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.Appointment;
import com.brivitra.patientengagement.todo.models.HealthMaintenanceTask;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadResult {
    @com.google.gson.annotations.SerializedName("Appointments")
    private List<Appointment> appointments = new ArrayList<Appointment>();

    @com.google.gson.annotations.SerializedName("HealthAdvisories")
    private List<HealthMaintenanceTask> healthAdvisories = new ArrayList<HealthMaintenanceTask>();

    @com.google.gson.annotations.SerializedName("Tasks")
    private List<Task> tasks = new ArrayList<Task>();

    @com.google.gson.annotations.SerializedName("IsNotifOn")
    private boolean notifOn = true;

    @com.google.gson.annotations.SerializedName("AdditionalTimeZoneSettings")
    private TimeZonePreferences additionalTimeZoneSettings = new TimeZonePreferences();

    private List<Object> extras = new ArrayList<Object>();

    /**
     * The gettodos reply names no range and no loose instances: the whole list is fetched, each
     * task carrying its own instances.
     */
    private List<TaskInstance> instances = new ArrayList<TaskInstance>();

    private Date startDate;

    private Date endDate;

    private LoadResult() { }

    /**
     * Returns true unconditionally, so callers that branch on it always take the whole-list path
     * and never depend on startDate or endDate.
     */
    public boolean isFetchAll() {
        return true;
    }

    public List<TaskInstance> getInstances() {
        return instances;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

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
     * A fallback object built for a null field is not stored, so edits made to it are not kept in
     * this result.
     */
    public TimeZonePreferences getTimeZoneSettings(){
        if (additionalTimeZoneSettings != null) {
            return additionalTimeZoneSettings;
        } else {
            return new TimeZonePreferences();
        }
    }

    /**
     * Edits the stored settings object in place, so a later getTimeZoneSettings returns the
     * change. The field must not be null here.
     */
    public void setNotificationTimeZone(TimeZoneEntry timeZone) {
        additionalTimeZoneSettings.setNotificationTimeZone(timeZone);
    }
}
