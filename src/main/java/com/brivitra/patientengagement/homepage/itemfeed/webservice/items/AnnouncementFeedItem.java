/*
 * Holds an announcement card's body text, image URL and title, which Gson fills from the matching
 * JSON keys, and has the feed draw it with the announcement layout.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

public class AnnouncementFeedItem extends FeedItem {

    @SerializedName("BodyDisplayText")
    private String _bodyDisplayText;
    @SerializedName("ImageUrl")
    private String _imageUrl;
    @SerializedName("TitleDisplayText")
    private String _titleDisplayText;

    public String getBodyDisplayText() {
        return _bodyDisplayText;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public String getTitleDisplayText() {
        return _titleDisplayText;
    }

    /**
     * Only the layout is overridden, so the sidebar rule and the actions still come from FeedItem.
     */
    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_announcement;
    }
}
