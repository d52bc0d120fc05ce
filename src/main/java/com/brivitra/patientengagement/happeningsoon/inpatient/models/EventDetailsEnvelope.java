/*
 * Gson wrapper that unpacks the "EventDetails" JSON member into a TaskEvent.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.google.gson.annotations.SerializedName;

public class EventDetailsEnvelope {
    @SerializedName("EventDetails")
    private TaskEvent eventDetails;

    public TaskEvent getEventDetails() {
        return eventDetails;
    }
}
