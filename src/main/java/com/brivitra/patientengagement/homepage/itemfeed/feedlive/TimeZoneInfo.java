/*
 * Records the device's time zone offset, its short zone name and its 24-hour clock setting at
 * construction. ClientInfoRequest sends these values to the server.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class TimeZoneInfo
{
    @com.google.gson.annotations.SerializedName("OffsetFromUTC")
    private int offsetFromUtc;

    @com.google.gson.annotations.SerializedName("TimeZoneMarker")
    private String timeZoneMarker;

    @com.google.gson.annotations.SerializedName("Use24HourFormat")
    private boolean use24HourFormat;

    TimeZoneInfo(Context context)
    {
        Date currentDate = new Date();
        long now = currentDate.getTime();
        TimeZone usersTimezone = TimeZone.getDefault();
        boolean daylightSavingsTime = usersTimezone.inDaylightTime(currentDate);

        // getOffset(now) includes daylight saving, and the result is turned from milliseconds into
        // seconds. For example, a zone at UTC-5 gives -18000000 ms, which becomes -18000.
        offsetFromUtc = (int)TimeUnit.MILLISECONDS.toSeconds(usersTimezone.getOffset(now));
        // The short name depends on whether daylight time is in effect now, so the same zone can
        // report a different marker in summer and in winter.
        timeZoneMarker = usersTimezone.getDisplayName(daylightSavingsTime, TimeZone.SHORT);
        // The Android context is needed to read the user's 24-hour clock preference.
        use24HourFormat = DateFormat.is24HourFormat(context);
    }
}
