/*
 * Holds one section of the timeline: its events, its title and whether it is highlighted. It is
 * Parcelable so sections can travel in a Bundle. The private Parcel constructor, used by CREATOR,
 * must read the fields in the same order writeToParcel writes them.
 */
package com.brivitra.patientengagement.happeningsoon.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineEvent;

import java.util.ArrayList;

/**
 * A titled run of timeline events; highlighted sections are the ones already past.
 */
public class TimelineSection implements Parcelable {
    private ArrayList<ITimelineEvent> events;
    private String title;
    private boolean highlighted;

    public static final Parcelable.Creator<TimelineSection> CREATOR = new Parcelable.Creator<TimelineSection>() {
        @Override
        public TimelineSection createFromParcel(Parcel source) {
            return new TimelineSection(source);
        }

        @Override
        public TimelineSection[] newArray(int size) {
            return new TimelineSection[size];
        }
    };

    public TimelineSection(ArrayList<? extends ITimelineEvent> events, String title, boolean highlighted) {
        // The caller's list is copied, so later changes to it do not reach the section. getEvents,
        // however, returns this internal list itself.
        this.events = new ArrayList<>(events);
        this.title = title;
        this.highlighted = highlighted;
    }

    @SuppressWarnings("unchecked")
    private TimelineSection(Parcel in) {
        // Elements are read back with this class's loader, so each event class must be one that a
        // Parcel can write and that this loader can find.
        this.events = in.readArrayList(TimelineSection.class.getClassLoader());
        this.title = in.readString();
        this.highlighted = in.readInt() != 0;
    }

    public ArrayList<ITimelineEvent> getEvents() {
        return events;
    }

    public String getTitle() {
        return title;
    }

    public boolean getHighlighted() {
        return highlighted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList accepts only values a Parcel can write, such as Parcelable or Serializable
        // events, and throws at runtime for any other event type.
        dest.writeList(events);
        dest.writeString(title);
        // The flag travels as an int, 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(highlighted ? 1 : 0);
    }
}
