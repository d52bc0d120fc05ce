package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.google.gson.annotations.SerializedName;

/**
 * Class representing a comment associated with an Event
 */
public class EventComment {

    @SerializedName("Comments")
    private String comments;

    /**
     * May be null if the JSON has no Comments field.
     */
    public String getComments() {
        return comments;
    }

}
