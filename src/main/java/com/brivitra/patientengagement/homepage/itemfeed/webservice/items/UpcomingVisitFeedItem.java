package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import b.a.b.a.c_2;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays upcoming visit data
 */
public class UpcomingVisitFeedItem extends FeedItem{

    /**
     * Visit details arrive as a nested object and stay null if the server omits that key.
     */
    @c_2("VisitTypeDisplayText")
    private String _visitTypeDisplayText;

    @c_2("Csn")
    private String _csn;

    @c_2("VisitDetails")
    private VisitDisplayDetails _visitDetails;

    /**
     * Deserialized but not exposed through any getter in this class.
     */
    @c_2("ECheckInStatusDisplayText")
    private String _eCheckInStatusDisplayText;

    @c_2("VisitBeingMonitoredDisplayText")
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

    public VisitDisplayDetails getVisitDetails() {
        return _visitDetails;
    }

    public String getVisitBeingMonitoredDisplayText() {
        return _visitBeingMonitoredDisplayText;
    }

}
