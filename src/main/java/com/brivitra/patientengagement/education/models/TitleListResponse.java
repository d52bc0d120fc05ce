/*
 * Gson wrapper that maps the PatientEducationList key of a response to a TitleList.
 */
package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

public class TitleListResponse
{
    @SerializedName("PatientEducationList")
    private TitleList titleList;

    public TitleList getTitleList()
    {
        return titleList;
    }
}
