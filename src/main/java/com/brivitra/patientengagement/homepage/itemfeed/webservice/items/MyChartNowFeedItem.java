package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import b.a.b.a.c_2;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays MyChartNow data.
 */
public class MyChartNowFeedItem extends FeedItem {

    /**
     * Every value here arrives preformatted from the server as display text; nothing is parsed or
     * localized on the client.
     */
    @c_2("WhatsNewDisplayText")
    private String _whatsNewDisplayText;

    @c_2("EncounterReasonDisplayText")
    private String _encounterReasonDisplayText;

    @c_2("DepartmentDisplayText")
    private String _departmentDisplayText;

    @c_2("StartDateDisplayText")
    private String _startDateDisplayText;

    @c_2("EndDateDisplayText")
    private String _endDateDisplayText;

    /**
     * The only non-display value, returned unchanged by its getter.
     */
    @c_2("NowContextId")
    private String _nowContextId;

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_mychart_now;
    }

    public String getNowContextId() {
        return _nowContextId;
    }

    public String getWhatsNewDisplayText() {
        return _whatsNewDisplayText;
    }

    public String getEncounterReasonDisplayText() {
        return _encounterReasonDisplayText;
    }

    public String getDepartmentDisplayText() {
        return _departmentDisplayText;
    }

    public String getStartDateDisplayText() {
        return _startDateDisplayText;
    }

    public String getEndDateDisplayText() {
        return _endDateDisplayText;
    }

}
