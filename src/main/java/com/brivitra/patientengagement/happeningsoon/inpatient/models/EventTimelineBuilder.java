/*
 * Groups the Gson-loaded events into up to four timeline sections relative to the current time:
 * yesterday, earlier today, later today and tomorrow. buildSections places each event by its start
 * date, sorts each non-empty group with EventDateComparator, and labels it with a localized string
 * from the supplied Context. Events that start on any other day, or that have no start time, are
 * left out.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.models.TimelineSection;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Class for converting a single arraylist of events into an arraylist of TimelineSections
 */
public class EventTimelineBuilder {

    @SerializedName("Events")
    private ArrayList<InpatientEvent> events;

    public ArrayList<TimelineSection> buildSections(Context context) {
        // Without a Context no section names can be loaded, so an empty list is returned.
        if (context == null) {
            return new ArrayList<>();
        }

        ArrayList<InpatientEvent> yesterdaySection = new ArrayList<>();
        ArrayList<InpatientEvent> earlierTodaySection = new ArrayList<>();
        ArrayList<InpatientEvent> laterTodaySection = new ArrayList<>();
        ArrayList<InpatientEvent> tomorrowSection = new ArrayList<>();

        Date now = new Date();

        for (InpatientEvent event : events) {
            // The ISO string is preferred when it parses; otherwise the start instant field is
            // used.
            Date start = DateUtil.parseIsoDate(event.getStartIsoTime()) != null ?
                    DateUtil.parseIsoDate(event.getStartIsoTime()) :
                    event.getStartInstant();

            if (start == null) {
                continue;
            }

            Date end = DateUtil.parseIsoDate(event.getEndIsoTime()) != null ?
                    DateUtil.parseIsoDate(event.getEndIsoTime()) :
                    event.getEndInstant();

            // An event with no end time is treated as ending at its start, so a today event
            // starting at 9:00 with no end moves to earlier today once now passes 9:00.
            if (end == null) {
                end = start;
            }

            if (DateUtil.isYesterday(start)) {
                yesterdaySection.add(event);
            } else if (DateUtil.isToday(start)) {
                // A today event goes to earlier today only when its end has already passed; one
                // running from 9:00 to 11:00 while now is 10:00 stays in later today.
                if (end.before(now)) {
                    earlierTodaySection.add(event);
                } else {
                    laterTodaySection.add(event);
                }
            } else if (DateUtil.isTomorrow(start)) {
                tomorrowSection.add(event);
            }
        }

        // Sections are appended in fixed chronological order and empty groups are skipped; the
        // yesterday and earlier-today sections are built with true, the later two with false.
        ArrayList<TimelineSection> sections = new ArrayList<>();
        if (yesterdaySection.size() > 0) {
            sortEvents(yesterdaySection);
            String name = context.getString(R.string.wp_happening_soon_section_name_yesterday);
            sections.add(new TimelineSection(yesterdaySection, name, true));
        }

        if (earlierTodaySection.size() > 0) {
            sortEvents(earlierTodaySection);
            String name = context.getString(R.string.wp_happening_soon_section_name_earlier_today);
            sections.add(new TimelineSection(earlierTodaySection, name, true));
        }

        if (laterTodaySection.size() > 0) {
            sortEvents(laterTodaySection);
            String name = context.getString(R.string.wp_happening_soon_section_name_later_today);
            sections.add(new TimelineSection(laterTodaySection, name, false));
        }

        if (tomorrowSection.size() > 0) {
            sortEvents(tomorrowSection);
            String name = context.getString(R.string.wp_happening_soon_section_name_tomorrow);
            sections.add(new TimelineSection(tomorrowSection, name, false));
        }

        return sections;
    }

    private void sortEvents(ArrayList<InpatientEvent> events) {
        Collections.sort(events, new EventDateComparator(this));
    }

}
