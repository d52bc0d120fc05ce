/*
 * Carries one MyChartNow entry that Gson deserializes from the JSON keys on its fields. Each field
 * is a preformatted string that the view shows as received. Apart from naming its own row layout,
 * the item only exposes getters, so a missing key leaves the matching getter returning null.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays MyChartNow data.
 */
public class MyChartNowFeedItem extends FeedItem {

    @SerializedName("WhatsNewDisplayText")
    private String _whatsNewDisplayText;

    @SerializedName("EncounterReasonDisplayText")
    private String _encounterReasonDisplayText;

    @SerializedName("DepartmentDisplayText")
    private String _departmentDisplayText;

    @SerializedName("StartDateDisplayText")
    private String _startDateDisplayText;

    @SerializedName("EndDateDisplayText")
    private String _endDateDisplayText;

    @SerializedName("NowContextId")
    private String _nowContextId;

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_mychart_now;
    }

    /**
     * The context ID is the only value here that is not display text, and it is returned
     * unchanged.
     */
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
