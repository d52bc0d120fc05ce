/*
 * Gson-mapped Title with its completion flag and its assignment and completion dates. The position
 * stays at -1 until setPosition is called, and setComplete keeps completedAt in step with the
 * flag.
 */
package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;

/**************************************************************************************************
 * This class is the POJO representation of a Title node.
 **************************************************************************************************/

public class Title
{
    @SerializedName("ElementId")
    private String id = "";

    @SerializedName("DisplayName")
    private String displayName = "";

    @SerializedName("IsTitleComplete")
    private boolean complete;

    @SerializedName("TitleAssignedAt")
    private Date assignedAt;

    @SerializedName("TitleCompletedAt")
    private Date completedAt;

    private int position = -1;

    public String getDisplayName()
    {
        return displayName;
    }

    public String getId()
    {
        return id;
    }

    public int getPosition()
    {
        return position;
    }

    public Date getAssignedAt()
    {
        return assignedAt;
    }

    public Date getCompletedAt()
    {
        return completedAt;
    }

    /**
     * A completed title shows its completion date if there is one; otherwise, or when not
     * complete, it shows the assigned date, which may be null.
     */
    public Date getDisplayDate()
    {
        if ( isComplete() && getCompletedAt() != null )
        {
            return getCompletedAt();
        }

        return getAssignedAt();
    }

    public boolean isComplete()
    {
        return complete;
    }

    public void setComplete( boolean complete )
    {
        this.complete = complete;

        // Marking a title complete stamps the current device time, and clearing the flag removes
        // the completion date.
        if ( complete )
        {
            this.completedAt = Calendar.getInstance().getTime();
        }
        else
        {
            this.completedAt = null;
        }
    }

    public void setPosition( int position )
    {
        this.position = position;
    }

}
