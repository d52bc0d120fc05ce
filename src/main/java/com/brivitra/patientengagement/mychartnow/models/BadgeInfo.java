package com.brivitra.patientengagement.mychartnow.models;

import com.google.gson.annotations.SerializedName;

/**
 * This model represents a badge count.
 */
public class BadgeInfo {

    /**
     * A primitive int, so a missing JSON key reads as 0.
     */
    @SerializedName("BadgeCount") private int badgeCount;

    public int getBadgeCount() {
        return badgeCount;
    }
}
