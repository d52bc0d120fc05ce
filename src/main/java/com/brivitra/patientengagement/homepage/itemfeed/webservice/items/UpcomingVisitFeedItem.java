/*
 * Holds an upcoming visit for its row: a visit type label, the Csn value, a nested
 * VisitDisplayDetails that Gson builds from the "VisitDetails" object, and status texts.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays upcoming visit data
 */
public class UpcomingVisitFeedItem extends FeedItem{

    @SerializedName("VisitTypeDisplayText")
    private String _visitTypeDisplayText;

    @SerializedName("Csn")
    private String _csn;

    @SerializedName("VisitDetails")
    private VisitDisplayDetails _visitDetails;

    @SerializedName("ECheckInStatusDisplayText")
    private String _eCheckInStatusDisplayText;

    @SerializedName("VisitBeingMonitoredDisplayText")
    private String _visitBeingMonitoredDisplayText;

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_upcoming_appointment;
    }

    public String getVisitTypeDisplayText() {
        return _visitTypeDisplayText;
    }

    public String getCsn() {
        return _csn;
    }

    /**
     * This is null when the JSON has no "VisitDetails" object, so callers need a null check before
     * reading visit dates from it.
     */
    public VisitDisplayDetails getVisitDetails() {
        return _visitDetails;
    }

    public String getVisitBeingMonitoredDisplayText() {
        return _visitBeingMonitoredDisplayText;
    }

}
