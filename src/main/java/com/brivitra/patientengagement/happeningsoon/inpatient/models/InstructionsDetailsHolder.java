/*
 * Gson wrapper that unpacks the "EventDetails" JSON member into an InpatientEventDetails.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.google.gson.annotations.SerializedName;

public class InstructionsDetailsHolder {
    @SerializedName("EventDetails")
    private InpatientEventDetails eventDetails;

    public InpatientEventDetails getEventDetails() {
        return eventDetails;
    }
}
