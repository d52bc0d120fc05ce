/*
 * Kinds of inpatient event; Gson maps the JSON codes "1" through "6" onto these constants.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.google.gson.annotations.SerializedName;

public enum EventType {
    @SerializedName("1")
    USER_EVENT,
    @SerializedName("2")
    MEDICATION_ADMINISTRATION,
    @SerializedName("3")
    NURSING_TASK,
    @SerializedName("4")
    SURGERY,
    @SerializedName("5")
    APPOINTMENT,
    @SerializedName("6")
    HOV_APPOINTMENT,
}
