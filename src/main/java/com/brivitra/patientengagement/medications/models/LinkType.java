package com.brivitra.patientengagement.medications.models;

import com.google.gson.annotations.SerializedName;

/**
 * The serialized numbers are 0, 1, 2 and 4, not consecutive; map by the annotation, never by
 * ordinal.
 */
public enum LinkType {
    //Serialized values of the link type
    @SerializedName("0")
    BLANK,
    @SerializedName("1")
    FOLLOWED_BY,
    @SerializedName("2")
    OR,
    @SerializedName("4")
    AND
}
