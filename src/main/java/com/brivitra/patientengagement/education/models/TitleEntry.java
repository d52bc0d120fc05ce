/*
 * Request body pair of a title key and a status string, serialized as TitleKey and Status.
 */
package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

public class TitleEntry
{
    @SerializedName("TitleKey")
    private String titleKey;

    @SerializedName("Status")
    private String status;

    public TitleEntry( String titleKey, String status )
    {
        this.titleKey = titleKey;
        this.status = status;
    }
}
