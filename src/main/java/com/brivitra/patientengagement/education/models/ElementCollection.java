/*
 * Holds the top-level education elements of a list and offers two cached views of them. getPoints
 * gives a flat list of points, and getOtherTopics gives topics plus a grouping node for loose
 * points. Each view is built on its first call, so a later call returns the same list even if the
 * elements change.
 */
package com.brivitra.patientengagement.education.models;

import android.content.Context;

import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.enums.ElementLevel;
import com.brivitra.patientengagement.education.enums.ItemStatus;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**************************************************************************************************
 * This class is the POJO class that holds the education elements of a patient education list.
 * It contains logic that flattens the elements into a list of points and groups them into topics.
 **************************************************************************************************/


public class ElementCollection
{
    @SerializedName("ChildEducationElements")
    private List<EducationElement> elements;

    /**
     * Cache for getOtherTopics, and stays null until that method first runs.
     */
    private List<EducationElement> otherTopics;

    /**
     * Cache for getPoints, and stays null until that method first runs.
     */
    private List<EducationElement> points;

    public List<EducationElement> getPoints()
    {
        // If elements is null, the empty list is cached and returned from then on.
        if ( points == null )
        {
            points = new ArrayList<>();

            if ( getElements() == null )
            {
                return points;
            }

            // We track the top-level points separately so that they can be added
            // to the list last, since all points from sub-topics are added first
            List<EducationElement> topLevelPoints = new ArrayList<>();

            // For example, [P1, T1(P2, P3), P4] yields [P2, P3, P1, P4]. Only the direct Point
            // children of a topic are taken, and elements of any other level are skipped.
            for ( EducationElement element : getElements() )
            {
                switch ( element.getType() )
                {
                    case Point:
                        topLevelPoints.add( element );
                        break;
                    case Topic:
                        if ( element.getChildren() != null )
                        {
                            for ( EducationElement child : element.getChildren() )
                            {
                                if ( child.getType() == ElementLevel.Point )
                                {
                                    points.add( child );
                                }
                            }
                        }
                        break;
                }
            }

            points.addAll( topLevelPoints );
        }
        return points;
    }

    public List<EducationElement> getElements()
    {
        return elements;
    }

    public boolean hasProgress()
    {
        // Reports true as soon as one point, whether inside a topic or at the top level, has moved
        // past Unread.
        List<EducationElement> points = getPoints();
        for ( EducationElement element : points )
        {
            if ( element.getStatus() != ItemStatus.Unread )
            {
                return true;
            }
        }

        return false;
    }

    public List<EducationElement> getOtherTopics( Context context )
    {
        if ( otherTopics == null )
        {
            otherTopics = new ArrayList<>();

            // The context is needed only for the header text, and a null context gives an empty
            // display name.
            String displayName = context != null ? context.getString( R.string.wp_education_chapter_section_header_other_topics ) : "";

            // Synthetic Topic-like container that collects top-level points so they can be shown
            // as one extra group.
            EducationElement topLevelPoints = new EducationElement( displayName );

            // The empty result is cached, so later calls return it even if a context is passed.
            if ( getElements() == null )
            {
                return otherTopics;
            }

            for ( EducationElement element : getElements() )
            {
                switch ( element.getType() )
                {
                    case Point:
                        topLevelPoints.addChild( element );
                        break;
                    case Topic:
                        // Topics without children are left out of the result.
                        if ( element.hasChildren() )
                        {
                            otherTopics.add( element );
                        }
                        break;
                }
            }

            // The grouping node goes last, and only if it received at least one point; for
            // example, [P1, T1(P2), P4] yields [T1, group(P1, P4)].
            if ( topLevelPoints.hasChildren() )
            {
                otherTopics.add( topLevelPoints );
            }
        }
        return otherTopics;
    }
}
