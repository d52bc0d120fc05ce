/*
 * Feed card for a visit: Gson fills a feature name and a nested visit-details object from the
 * JSON, and the card is drawn with its own layout instead of the base feed layout.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

public class AvsFeedItem extends FeedItem {

    @SerializedName("FeatureNameDisplayText")
    private String _featureNameDisplayText;
    /**
     * Read as a nested VisitDisplayDetails object, and left null when the key is absent from the
     * JSON.
     */
    @SerializedName("VisitDetails")
    private VisitDisplayDetails _visitDetails;

    /** Gets the display name for the feature*/
    public String getFeatureNameDisplayText() {
        return _featureNameDisplayText;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_avs;
    }

    /** Gets the details about the visit */
    public VisitDisplayDetails getVisitDetails() {
        return _visitDetails;
    }
}
