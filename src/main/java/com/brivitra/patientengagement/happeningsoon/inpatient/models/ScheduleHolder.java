/*
 * Gson wrapper that unpacks the "Schedule" JSON member into an EventTimelineBuilder.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.google.gson.annotations.SerializedName;

public class ScheduleHolder {
    @SerializedName("Schedule")
    private EventTimelineBuilder schedule;

    public EventTimelineBuilder getSchedule() {
        return schedule;
    }
}
