/*
 * Opt-in states that Gson maps from the string codes "0" through "3".
 */
package com.brivitra.patientengagement.authentication.mode;

import com.google.gson.annotations.SerializedName;

public enum OptInStatus {
    @SerializedName("0")
    Error,
    @SerializedName("1")
    OptedIn,
    @SerializedName("2")
    OptedOut,
    @SerializedName("3")
    Unset
}
