/*
 * Gson-mapped list of titles, with a lookup by id.
 */
package com.brivitra.patientengagement.education.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**************************************************************************************************
 * This class is the POJO class that holds a list of Titles.
 **************************************************************************************************/


public class TitleList
{
    @SerializedName("ChildEducationElements")
    private List<Title> titles;

    public List<Title> getTitles()
    {
        return titles;
    }

    /**
     * Returns null when there are no titles or no match; the comparison ignores case, and id must
     * not be null because the comparison is called on it.
     */
    public Title findTitleById( String id )
    {
        if ( titles == null )
        {
            return null;
        }

        for ( Title title : getTitles() )
        {
            if ( id.equalsIgnoreCase( title.getId() ) )
            {
                return title;
            }
        }
        return null;
    }

}
