/*
 * Gson wrapper that unpacks the "EventDetails" JSON member into an AppointmentDetails.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.google.gson.annotations.SerializedName;

public class EventDetailsRecord {
    @SerializedName("EventDetails")
    private AppointmentDetails eventDetails;

    public AppointmentDetails getEventDetails() {
        return eventDetails;
    }
}
