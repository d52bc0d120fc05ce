/*
 * Gson-mapped node of the education tree, where the level comes from ElementLevel.fromElement. A
 * node's status is the last entry in its status list; when that list is empty, a Title falls back
 * to its completion flag. A Topic counts as complete when every child is complete, which the code
 * checks recursively down the tree. getProgress returns the share of a node's direct Point
 * children that are complete, and ElementCollection uses addChild to build grouping nodes in
 * memory.
 */
package com.brivitra.patientengagement.education.models;

import com.brivitra.patientengagement.education.enums.ElementLevel;
import com.brivitra.patientengagement.education.enums.ItemStatus;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************************************
 * This class is a POJO representation of an education element (a Topic, a Point or a Title).
 * It contains logic to determine if the element is complete.
 **************************************************************************************************/

public class EducationElement
{
    /**
     * Field defaults such as this empty string stay in place when the JSON omits the key, because
     * Gson can build the object through the no-argument constructor.
     */
    @SerializedName("ElementId")
    private String id = "";

    @SerializedName("EncryptedElementId")
    private String encryptedId = "";

    @SerializedName("ElementKey")
    private String key;

    /**
     * Read only when the element is at Title level, by getStatus when no status entries exist and
     * by isComplete.
     */
    @SerializedName("IsTitleComplete")
    private boolean complete;

    @SerializedName("DisplayName")
    private String displayName = "";

    /**
     * The last entry in this list is treated as the current status, and an empty list triggers the
     * fallback in getStatus.
     */
    @SerializedName("StatusList")
    private List<StatusEntry> statuses = new ArrayList<>();

    /**
     * May stay null when the JSON has no children, so every reader checks for null or empty first.
     */
    @SerializedName("ChildEducationElements")
    private List<EducationElement> children;

    EducationElement()
    {
    }

    /**
     * Builds an element that exists only in memory, with no id, key or statuses, used to group
     * loose points under a display name.
     */
    EducationElement( String displayName )
    {
        this.displayName = displayName;
    }

    public List<EducationElement> getChildren()
    {
        return children;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getId()
    {
        return id;
    }

    public String getKey()
    {
        return key;
    }

    public ElementLevel getType()
    {
        return ElementLevel.fromElement( this );
    }

    public ItemStatus getStatus()
    {
        // With no status history, a Title whose flag is true reads as Done, and any other element
        // reads as Unread.
        if ( statuses.size() == 0 )
        {
            if ( getType() == ElementLevel.Title && complete )
            {
                return ItemStatus.Done;
            }
            else
            {
                return ItemStatus.Unread;
            }
        }
        return statuses.get( statuses.size() - 1 ).getStatus();
    }

    private boolean isComplete()
    {
        // Point and Title have direct answers, while Topic and any other level fall through to the
        // recursive check below.
        switch ( getType() )
        {
            case Point:
                return getStatus() == ItemStatus.Done;

            case Title:
                return complete;

            case Topic:
            default:
                // A topic with no children is judged by its own status, the same way a point is.
                if ( children == null || children.size() == 0 )
                {
                    return getStatus() == ItemStatus.Done;
                }

                // Stops at the first incomplete child, so a single unfinished point anywhere below
                // makes every ancestor topic incomplete.
                for ( EducationElement child : children )
                {
                    if ( !child.isComplete() )
                    {
                        return false;
                    }
                }
                return true;
        }
    }

    /**
     * Counts only direct Point children, so the points of nested topics are ignored; for example,
     * 3 complete out of 4 points gives 0.75.
     */
    public float getProgress()
    {
        int totalPoints = countPoints();
        // With no points this returns 0 instead of dividing 0 by 0, which would produce NaN.
        if ( totalPoints == 0 )
        {
            return 0;
        }

        return (float) countCompletedPoints() / (float) totalPoints;
    }

    private int countCompletedPoints()
    {
        int completePoints = 0;

        if ( children != null && children.size() != 0 )
        {
            for ( EducationElement child : children )
            {
                // For a Point, isComplete means its current status is Done.
                if ( child.getType() == ElementLevel.Point && child.isComplete() )
                {
                    completePoints++;
                }
            }
        }

        return completePoints;
    }

    private int countPoints()
    {
        int totalPoints = 0;

        if ( children != null && children.size() != 0 )
        {
            for ( EducationElement child : children )
            {
                if ( child.getType() == ElementLevel.Point )
                {
                    totalPoints++;
                }
            }
        }

        return totalPoints;
    }

    public List<StatusEntry> getStatuses()
    {
        return statuses;
    }

    boolean hasChildren()
    {
        return children != null && children.size() > 0;
    }

    /**
     * Creates the list on first use, since children may be null after deserialization.
     */
    void addChild( EducationElement child )
    {
        if ( children == null )
        {
            children = new ArrayList<>();
        }
        children.add( child );
    }
}
