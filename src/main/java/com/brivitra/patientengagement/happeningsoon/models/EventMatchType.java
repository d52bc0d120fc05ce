/*
 * Gson maps the JSON values "1" to "4" onto these constants through SerializedName, so renaming or
 * reordering constants does not change parsing.
 */
package com.brivitra.patientengagement.happeningsoon.models;

import com.google.gson.annotations.SerializedName;

/**
 * How precisely an event's time is known, which sets how its time is shown.
 */
public enum EventMatchType {
    @SerializedName("1")
    EXACT,
    @SerializedName("2")
    NEARBY,
    @SerializedName("3")
    TIME_OF_DAY,
    @SerializedName("4")
    DAY_ONLY,
}
