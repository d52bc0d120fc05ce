/*
 * Gson wrapper that unpacks the "EventDetails" JSON member into an EventComment.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.google.gson.annotations.SerializedName;

public class EventDetailsPayload {
    @SerializedName("EventDetails")
    private EventComment eventDetails;

    public EventComment getEventDetails() {
        return eventDetails;
    }
}
