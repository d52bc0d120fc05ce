/*
 * One dated status change for an education element, mapped by Gson from Status and EnteredAt;
 * EducationElement treats the last entry as current.
 */
package com.brivitra.patientengagement.education.models;

import com.brivitra.patientengagement.education.enums.ItemStatus;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class StatusEntry
{
    @SerializedName("Status")
    private ItemStatus status;

    @SerializedName("EnteredAt")
    private Date enteredAt;

    public StatusEntry( ItemStatus status, Date enteredAt )
    {
        this.status = status;
        this.enteredAt = enteredAt;
    }

    public ItemStatus getStatus()
    {
        return status;
    }
}
