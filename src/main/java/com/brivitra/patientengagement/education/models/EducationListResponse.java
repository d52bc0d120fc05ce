/*
 * Gson wrapper that maps the PatientEducationList key of a response to an ElementCollection.
 */
package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

public class EducationListResponse
{
    @SerializedName("PatientEducationList")
    private ElementCollection educationList;

    public ElementCollection getEducationList()
    {
        return educationList;
    }
}
