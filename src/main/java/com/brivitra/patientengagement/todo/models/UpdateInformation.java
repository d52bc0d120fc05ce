/*
 * Carries an item's pending-update details as read by Gson from JSON, including whether an update
 * is pending and whether the item may be marked complete.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UpdateInformation {
    @SerializedName("CanMarkAsComplete")
    private boolean canMarkAsComplete;

    @SerializedName("EnteredDateISO")
    private Date enteredDate;

    // This flag indicates whether there is a pending update
    @SerializedName("IsUpdatePending")
    private boolean updatePending;

    @SerializedName("EarliestCompletionDateISO")
    private Date earliestCompletionDate;

    /**
     * Empty, so when Gson uses this constructor, fields absent from the JSON stay false or null.
     */
    UpdateInformation ()
    {

    }

    public boolean getCanMarkAsComplete() {
        return canMarkAsComplete;
    }

    public Date getEnteredDate() {
        return enteredDate;
    }

    public boolean isUpdatePending() {
        return updatePending;
    }
}
