/*
 * Gson body of the task filters reply, whose time zones arrive as plain strings.
 */
package com.brivitra.patientengagement.todo.models.response;

import com.brivitra.patientengagement.todo.models.TimeZoneEntry;

import java.util.ArrayList;

public class TaskFiltersResponse {
    @com.google.gson.annotations.SerializedName("TimeZones")
    private ArrayList<String> timeZones = new ArrayList<String>();

    /**
     * Wraps each string in a new TimeZoneEntry on every call, keeping order, so the caller gets a
     * fresh list.
     */
    public ArrayList<TimeZoneEntry> getTimeZones() {
        ArrayList<TimeZoneEntry> entries = new ArrayList<TimeZoneEntry>();
        for (String s : timeZones) {
            entries.add(new TimeZoneEntry(s));
        }
        return entries;
    }
}
