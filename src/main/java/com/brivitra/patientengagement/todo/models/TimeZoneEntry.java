/*
 * Wraps a time zone ID string and derives from it, through refresh, the Java TimeZone, a city
 * name, long and short display names and a GMT offset label. It uses a given date, or the current
 * time, to decide whether daylight time applies. Getters recompute these fields whenever they are
 * blank. Equality and hashing use only the title, while ordering puts pinned entries first, then
 * favorites.
 */
package com.brivitra.patientengagement.todo.models;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * This model object represents all of the information when ToDo returns data about a time zone
 */

public class TimeZoneEntry implements Comparable {

    @SerializedName("Title")
    private String title;

    /**
     * Marked transient, so Gson skips it; getTimeZone rebuilds it from the title when it is null.
     */
    private transient TimeZone timeZone;
    private String cityName;
    private String gmtOffset;
    private Date date;

    private String shortName;
    private String longName;

    private boolean favorite = false;
    private boolean pinned = false;

    public void setPinned(boolean pinned) { this.pinned = pinned; }

    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    public String getGmtOffset() {
        if (gmtOffset == null || gmtOffset.isEmpty()) {
            refresh();
        }
        return gmtOffset;
    }

    @Override
    public int compareTo(Object another) {
        TimeZoneEntry other = (TimeZoneEntry)another;

        // Pinned entries sort before unpinned ones, then favorites before the rest, and only ties
        // on both flags fall back to alphabetical city name.
        if (isPinned() != other.isPinned()) return isPinned() ? -1 : 1;
        if (isFavorite() != other.isFavorite()) return isFavorite() ? -1 : 1;

        return getCityName().compareTo(other.getCityName());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || TimeZoneEntry.class != obj.getClass()) return false;

        TimeZoneEntry that = (TimeZoneEntry)obj;
        // Two entries with the same title are equal even if their dates or flags differ, which
        // stays consistent with hashCode.
        return Objects.equals(this.title, that.title);
    }

    /** Returns the short name of this time zone, e.g., "EST" */
    public String getShortName() {
        if (shortName == null || shortName.isEmpty()) {
            refresh();
        }
        return shortName;
    }

    /** Returns the long name of this time zone */
    public String getLongName() {
        if (longName == null || longName.isEmpty()) {
            refresh();
        }
        return longName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title);
    }

    public TimeZone getTimeZone() {
        if (timeZone == null) {
            refresh();
        }
        return timeZone;
    }

    // region Accessors/Mutators

    public String getTitle() {
        return title;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getCityName() {
        if (cityName == null || cityName.isEmpty()) {
            refresh();
        }
        return cityName;
    }
    // endregion

    public int getOffsetMillis() {
        int offsetMillis = 0;
        if (timeZone.getID().equals("GMT")) {
            return offsetMillis;
        } else {
            boolean inDaylightTime = timeZone.inDaylightTime(date);
            offsetMillis = timeZone.getRawOffset();
            if (inDaylightTime) {
                // Daylight time adds a flat hour to the raw offset: a zone with a raw offset of
                // -18000000 gives -14400000 while in daylight time.
                offsetMillis += TimeUnit.MILLISECONDS.convert(1, TimeUnit.HOURS);
            }
        }
        return offsetMillis;
    }

    public TimeZoneEntry(String timeZone) {
        this.title = timeZone;
        refresh();
    }

    public TimeZoneEntry(String timeZone, Date date) {
        this.title = timeZone;
        this.date = date;
        refresh();
    }
    
    private String formatOffset(int offsetMillis) {
        String formattedOffset;
        if (offsetMillis < 0) {
            // A negative offset formats its absolute value and adds a minus sign in front, e.g.
            // -18000000 gives "-05:00".
            formattedOffset = "-" + formatOffset(-offsetMillis);
        } else {
            // Formats the hours, then the leftover minutes: 19800000 ms is 5 hours and 330
            // minutes, and 330 - 300 leaves 30, giving "05:30".
            formattedOffset = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(offsetMillis),
                    TimeUnit.MILLISECONDS.toMinutes(offsetMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(offsetMillis)));
        }
        return formattedOffset;
    }

    private void refresh() {
        // An ID that Java does not recognize yields the GMT zone, so an unknown title still
        // produces values.
        this.timeZone = TimeZone.getTimeZone(title);

        // The date is set only once, so later refreshes reuse the same instant for the daylight
        // check.
        if (date == null) date = Calendar.getInstance(this.timeZone).getTime();

        boolean inDaylightTime = timeZone.inDaylightTime(date);

        String isoName = timeZone.getID();
        String[] namePieces = isoName.split("/");
        // The city name is the last path segment with underscores turned into spaces, so
        // "America/New_York" becomes "New York".
        cityName = namePieces[namePieces.length - 1].replace('_', ' ');

        longName = timeZone.getDisplayName(inDaylightTime, TimeZone.LONG);
        shortName = timeZone.getDisplayName(inDaylightTime, TimeZone.SHORT);

        // A name that already starts with GMT serves as the offset label as it is; any other name
        // gets a label built from getOffsetMillis.
        if (!shortName.startsWith("GMT")) {
            gmtOffset = "GMT" + formatOffset(getOffsetMillis());
        } else {
            gmtOffset = shortName;
        }

        // Shortens GMT-style names after gmtOffset has been taken, so the offset label keeps its
        // full form while "GMT+05:00" becomes "GMT+5".
        shortName = shortName.replace("+0", "+");
        shortName = shortName.replace(":00", "");

    }
}
