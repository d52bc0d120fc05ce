/*
 * Contract for whatever feeds the timeline: it supplies sections, decides which events are visible
 * and binds a chosen event to a component host. Extending Parcelable lets an implementation be
 * stored in a Bundle, so implementations must also provide a CREATOR.
 */
package com.brivitra.patientengagement.happeningsoon.interfaces;

import android.content.Context;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.happeningsoon.models.TimelineSection;

import java.util.ArrayList;

/**
 * Supplies the timeline's sections and opens an event's details; travels to the widget in its
 * arguments.
 */
public interface ITimelineDelegate extends Parcelable {
    ArrayList<TimelineSection> getSections();

    /**
     * Loads the sections, then runs continueRunnable, or cancelRunnable on failure.
     */
    void showConfirmDialog(Runnable continueRunnable, Runnable cancelRunnable, Context context);

    Boolean isEventVisible(ITimelineEvent event);

    void bindEvent(ITimelineEvent event, IComponentHost host);
}
