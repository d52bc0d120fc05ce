/*
 * Carries pregnancy progress data deserialized by Gson: a formatted due date, gestational age and
 * size-comparison texts, an icon key, and whether the patient self-enrolled in a care plan. Each
 * getter returns its field as received, and the item names its own row layout.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays Pregnancy Hub data
 */
public class PregnancyHubProgressFeedItem extends FeedItem {

    @SerializedName("DueDateFormattedDisplayText")
    private String _dueDateFormattedDisplayText;

    @SerializedName("GestationAgeDisplayText")
    private String _gestationAgeDisplayText;

    @SerializedName("SizeComparisonDisplayText")
    private String _sizeComparisonDisplayText;

    @SerializedName("SizeComparisonIconKey")
    private String _sizeComparisonIconKey;

    /**
     * A missing key leaves this false, the Java default for boolean, rather than failing
     * deserialization.
     */
    @SerializedName("HasSelfEnrolledInCarePlan")
    private boolean _hasSelfEnrolledInCarePlan;

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_pregnancy_hub_progress;
    }

    public String getDueDateFormattedDisplayText() {
        return _dueDateFormattedDisplayText;
    }

    public String getGestationAgeDisplayText() {
        return _gestationAgeDisplayText;
    }

    public String getSizeComparisonDisplayText() {
        return _sizeComparisonDisplayText;
    }

    public String getSizeComparisonIconKey() {
        return _sizeComparisonIconKey;
    }

    public boolean getHasSelfEnrolledInCarePlan() {
        return _hasSelfEnrolledInCarePlan;
    }
}
