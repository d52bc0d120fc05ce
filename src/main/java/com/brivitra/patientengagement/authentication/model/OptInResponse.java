/*
 * Holds the OptInStatus value that Gson reads from an opt-in reply; no accessor is declared for
 * it.
 */
package com.brivitra.patientengagement.authentication.model;

import com.brivitra.patientengagement.authentication.mode.OptInStatus;
import com.google.gson.annotations.SerializedName;

/**
 * Response containing the opt-in status.
 */

public class OptInResponse {
    @SerializedName("OptInStatus")
    private OptInStatus optInStatus;
}
