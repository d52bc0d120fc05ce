/*
 * Gson wrapper that unpacks the "EventDetails" JSON member into a MedicationDetails.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.google.gson.annotations.SerializedName;

public class MedicationDetailsHolder {
    @SerializedName("EventDetails")
    private MedicationDetails eventDetails;

    public MedicationDetails getEventDetails() {
        return eventDetails;
    }
}
